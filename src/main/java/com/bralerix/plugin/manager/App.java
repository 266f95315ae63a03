/*
 * Sets up process-wide services when the application starts and offers a shared background worker
 * thread. onCreate stores the instance first so getAppContext works for code it calls later. It
 * creates the worker before reportLaunch posts to it, and it initialises analytics and the theme
 * manager before reportLaunch uses them. A static lifecycle callback starts GuardService whenever
 * an activity resumes, if both keep-alive flags in PluginConfig are set. Memory-pressure callbacks
 * are passed on to Glide's caches.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.common.analytics.AnalyticsLogger;
import com.common.util.AppInfoUtils;
import com.common.util.Logger.LoggerBuilder;
import com.ikeyboard.theme.scary.poker.R;
import com.nordara.theme.ThemeManager;
import com.nordara.theme.core.config.KeyboardConfig;
import com.bralerix.analytics.AnalyticsLogger.EventBuilder;
import com.bralerix.plugin.PluginConfig;
import com.bralerix.plugin.ad.bidder.AdRequester;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.receiver.BootReceiver;
import com.bralerix.plugin.receiver.PackageInstallReceiver;
import com.bralerix.plugin.receiver.PlayCampaignReceiver;
import com.bralerix.plugin.themestore.ThemeStoreRedDotHandler;
import com.smartcross.app.SmartCross;
import kk.quarotor.AdSdk;

public class App extends Application {

    /**
     * Set at the start of onCreate, so getAppContext returns null before that point.
     */
    private static App instance;

    private static HandlerThread workerThread;

    private static Handler workerHandler;

    /**
     * Held statically and registered once in onCreate, so every activity resumed in this process
     * passes through it.
     */
    private final static Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Both flags are read on each resume, so their values at that moment decide
                    // whether the service is started.
                    if (PluginConfig.keepAliveEnabled && PluginConfig.keepAliveOnResume) {
                        GuardService.start(getAppContext());
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };


    @Override
    public void onCreate() {
        super.onCreate();

        // setup instance
        instance = this;

        new LoggerBuilder()
                .setEnabled(false);

        // Called only to start the worker thread, so it is ready by the time reportLaunch calls
        // postToWorker.
        getWorkerHandler();

        AnalyticsLogger.init(this, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        SmartCross.init(getApplicationContext());
        SmartCross.setRedDotHandler(new ThemeStoreRedDotHandler());

        ThemeManager.getInstance().init(getApplicationContext());

        AdManager.getInstance().initAdUnitKeys();

        // Must run after AnalyticsLogger and ThemeManager are initialised, because it logs an
        // event and lists installed keyboards through them.
        reportLaunch();

        BootReceiver.register(this);
        PackageInstallReceiver.register(this);
        PlayCampaignReceiver.register(this);

        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        applyBootConfig();

        AdSdk.getInstance().init(this);
        AdRequester.getInstance().init(this);
    }


    public static Context getAppContext() {
        return instance;
    }


    /**
     * Starts one HandlerThread named Worker on the first call and reuses it afterwards.
     * Synchronized so that two concurrent first calls cannot start two threads. Runnables posted
     * to it run one at a time, in the order they were posted.
     */
    public synchronized static Handler getWorkerHandler() {
        if (workerThread == null) {
            workerThread = new HandlerThread("Worker");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        return workerHandler;
    }


    /**
     * Queues r on the shared worker thread; a null runnable is ignored.
     */
    public static void postToWorker(Runnable r) {
        if (r != null) {
            Handler handler = App.getWorkerHandler();
            if (handler != null) {
                handler.post(r);
            } else {
                new Thread(r).start();
            }
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level on so Glide decides how much of its caches to release.
        Glide.get(this).trimMemory(level);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears Glide's memory caches entirely.
        Glide.get(this).clearMemory();
    }


    /**
     * The app_launch preference defaults to true, so the first launch with no stored flag logs a
     * detailed app_launch event. Later launches log a bare app_start event.
     */
    public void reportLaunch() {
        final String flagLaunch = "app_launch";
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        getSharedPreferences("THEMEABtest", MODE_PRIVATE);
        boolean isLaunch = sp.getBoolean(flagLaunch, true);

        if (isLaunch) {
            String currentName = AppInfoUtils.getCurrentImeName(this);
            EventBuilder builder = new EventBuilder();
            builder.put("name", this.getString(R.string.app_name));
            builder.put("app_version", "" + AppInfoUtils.getAppVersionCode(this));
            builder.put("current_kbd_name", currentName);
            builder.put("kbd_version", "" + AppInfoUtils.getPackageVersionCode(this, currentName));
            builder.put("kbd_pkg", ThemeManager.getInstance().listInstalledIme(this));

            AnalyticsLogger.logRealtimeItem(this, flagLaunch, getPackageName(), builder);

            // The flag is cleared on the worker thread using commit, which is a synchronous disk
            // write. If the process dies before this runs, the next launch reports app_launch
            // again.
            postToWorker(new Runnable() {
                @Override
                public void run() {
                    sp.edit().putBoolean(flagLaunch, false).commit();
                }
            });

        } else {
            AnalyticsLogger.logRealtimeItem(this, "app_start", getPackageName(), null);
        }

    }


    /**
     * Copies the static PluginConfig switches into KeyboardConfig; onCreate does this before it
     * initialises the ad SDKs.
     */
    private void applyBootConfig() {
        KeyboardConfig.setThemeOnlyMode(PluginConfig.themeOnlyMode);
        KeyboardConfig.setLiteMode(PluginConfig.liteMode);
        KeyboardConfig.setSoundEnabled(PluginConfig.soundEnabled);
        KeyboardConfig.setFontEnabled(PluginConfig.fontEnabled);
        KeyboardConfig.setEffectEnabled(PluginConfig.effectEnabled);
        KeyboardConfig.setStickerEnabled(PluginConfig.stickerEnabled);
    }
}
