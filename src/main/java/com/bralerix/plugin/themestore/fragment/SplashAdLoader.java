/*
 * Loads a native splash ad for the theme store through AdManager, trying the primary splash unit
 * first and the default unit only if that load fails. Whichever way the request ends,
 * onSplashFinished calls the base class's stopLoading and markLoaded and then scheduleShow, which
 * posts notifyCallback 50 ms later on the handler. notifyCallback reads the weakly held callback
 * under lock and reports whether either unit has a loaded ad, together with the type of the unit
 * to show. A listener registered with setCallback receives the result; if none was set or it has
 * been collected, the result is dropped.
 */
package com.bralerix.plugin.themestore.fragment;

import android.os.Handler;

import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.base.BaseSplashLoader;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;

import java.lang.ref.WeakReference;

public class SplashAdLoader extends BaseSplashLoader {

    /**
     * success is true when either splash unit has a loaded ad, and splashType is the ordinal of
     * the unit the caller should show.
     */
    public interface Callback {
        void onResult(boolean success, int splashType);
    }

    /**
     * The no-argument constructor binds to the looper of the thread that creates the loader, so
     * the delayed notification runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Held weakly so the loader does not keep the listener alive; it is read and written only
     * while holding lock.
     */
    private WeakReference<Callback> callback = null;

    private final Object lock = new Object();
    /**
     * Enum ordinals used as unit ids in every AdManager load and status call made here.
     */
    private final int nativeSplashType = AdConstants.AdUnitType.Native_Theme_Store_Splash.ordinal();
    private final int defaultSplashType = AdConstants.AdUnitType.Native_Theme_Store_Splash_Default.ordinal();

    public static SplashAdLoader create() {
        return new SplashAdLoader();
    }

    private void notifyCallback() {
        Callback cb = null;
        synchronized (lock) {
            if (callback != null) {
                cb = callback.get();
            }
        }

        if (cb == null) {
            return;
        }

        // The primary unit wins whenever it is loaded; e.g. only the default unit loaded gives
        // onResult(true, defaultSplashType), and neither loaded gives onResult(false,
        // defaultSplashType).
        if (hasNativeSplash()) {
            cb.onResult(hasCachedSplash(), nativeSplashType);
        } else {
            cb.onResult(hasCachedSplash(), defaultSplashType);
        }
    }

    public void setCallback(Callback callback) {
        synchronized (lock) {
            this.callback = new WeakReference<>(callback);
        }
    }

    @Override
    protected void scheduleShow() {
        // Posting with a delay makes onResult run in a later message rather than inside the ad
        // load callback that reached onSplashFinished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyCallback();
            }
        }, 50);
    }

    @Override
    protected boolean hasCachedSplash() {
        return hasNativeSplash() || hasDefaultSplash();
    }

    private boolean hasNativeSplash() {
        return AdManager.getInstance().isNativeAdLoaded(nativeSplashType);
    }

    private boolean hasDefaultSplash() {
        return AdManager.getInstance().isNativeAdLoaded(defaultSplashType);
    }

    @Override
    protected boolean isDisabled() {
        return false;
    }

    @Override
    protected void requestSplash() {
        // A failure here chains a second preload for the default unit, and that second load ends
        // the request the same way on success and on failure.
        AdManager.getInstance().preloadNativeAd(App.getAppContext(), nativeSplashType,
                new AdCallback() {
                    @Override
                    public void onAdLoaded() {
                        onSplashFinished();
                    }

                    @Override
                    public void onAdFailed() {
                        // Fall back to the default splash unit
                        AdManager.getInstance().preloadNativeAd(App.getAppContext(), defaultSplashType,
                                new AdCallback() {
                                    @Override
                                    public void onAdLoaded() {
                                        onSplashFinished();
                                    }

                                    @Override
                                    public void onAdFailed() {
                                        onSplashFinished();
                                    }

                                    @Override
                                    public void onAdClicked() {
                                    }

                                    @Override
                                    public void onAdOpened() {
                                    }

                                    @Override
                                    public void onAdClosed(boolean success) {
                                    }

                                    @Override
                                    public void onAdExpired() {
                                    }
                                });
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed(boolean success) {
                    }

                    @Override
                    public void onAdExpired() {
                    }
                });
    }

    /**
     * Reached from every ending of requestSplash, including the default unit's failure, so the
     * callback is notified even when no ad loaded.
     */
    private void onSplashFinished() {
        stopLoading();
        markLoaded();
        scheduleShow();
    }
}
