/*
 * Robolectric checks of what the application does at start-up and in the background, with a local
 * stub server receiving its analytics uploads. Each test starts the server and points uploads at
 * it. After calling Uploads.upload, a test reads back the records the app sent. The tests cover
 * launch events, theme state and runtime receivers, the guard service's foreground notification,
 * and launcher badge broadcasts driven by a red dot.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.receiver.BootReceiver;
import com.bralerix.plugin.receiver.PackageInstallReceiver;
import com.bralerix.plugin.receiver.PlayCampaignReceiver;
import com.bralerix.plugin.themestore.ThemeStoreShortcutHelper;
import com.ikeyboard.theme.scary.poker.R;
import com.nordara.analytics.Uploads;
import com.nordara.theme.Keyboards;
import com.nordara.theme.ThemeManager;
import com.smartcross.app.SmartCross;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The cast holds only when the test application is App; reportLaunch and getWorkerHandler
     * below need it.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        Uploads.pointAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Scans every broadcast the app has sent so far and keeps those with this exact action, in
     * send order, so index 0 is the earliest.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void startUpReportsTheLaunchAndWiresThemesAdsAndReceivers() throws Exception {
        // app_launch is expected to be queued by application start-up before the test body runs,
        // so the first upload finds it without any call here.
        Uploads.upload();
        assertFalse(Uploads.records(server, "event", "app_launch").isEmpty());
        // Draining the worker looper runs the start-up work posted there before reportLaunch is
        // called; after both, exactly one app_start record is expected.
        shadowOf(App.getWorkerHandler().getLooper()).idle();
        app.reportLaunch();
        Uploads.upload();
        assertEquals(1, Uploads.records(server, "event", "app_start").size());

        // Keyboard state is reset first so the state read next does not depend on earlier tests.
        Keyboards.reset();
        assertEquals(1, ThemeManager.getInstance().refreshState(app).getState());
        List<Class<?>> receivers = new ArrayList<>();
        // Only the classes of receivers registered at runtime are collected, so the checks below
        // ask which kinds were registered, not for particular instances.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            receivers.add(wrapper.getBroadcastReceiver().getClass());
        }
        assertTrue(receivers.contains(BootReceiver.class));
        assertTrue(receivers.contains(PackageInstallReceiver.class));
        assertTrue(receivers.contains(PlayCampaignReceiver.class));
    }

    @Test
    public void guardServiceRunsInTheForegroundOnceAnActivityResumes() {
        // setup drives the activity through resume, and the guard service start is expected as the
        // next started service; its intent is then reused to build the service.
        Robolectric.buildActivity(Activity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GuardService.class.getName(), started.getComponent().getClassName());
        // create plus startCommand with flags 0 and start id 1 runs the service's start path,
        // after which the foreground notification title must be the app name.
        GuardService service = Robolectric.buildService(GuardService.class, started).create().startCommand(0, 1).get();
        assertEquals(app.getString(R.string.app_name),
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void redDotSetsTheLauncherBadgeUntilCleared() throws Exception {
        // The home entry makes that package the resolved home launcher, and its counter action is
        // the one filtered for below. The launcher entry maps the app's main intent to Activity,
        // which is why the badge carries Activity's class name.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.anddoes.launcher";
        home.activityInfo.name = "Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ComponentName main = new ComponentName(app, Activity.class);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = main.getPackageName();
        launcher.activityInfo.name = main.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), launcher);

        // A red dot of 3 followed by a clear should give two counter broadcasts in that order:
        // count 3 first, then count 0.
        SmartCross.deliverRedDot(3);
        ThemeStoreShortcutHelper.clearBadgeCount();
        // Badge broadcasts are only looked for after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> badges = broadcasts("com.anddoes.launcher.COUNTER_CHANGED");
        assertEquals(3, badges.get(0).getIntExtra("count", -1));
        assertEquals(Activity.class.getName(), badges.get(0).getStringExtra("class"));
        assertEquals(0, badges.get(1).getIntExtra("count", -1));
        Uploads.upload();
        // Two push events are expected for the deliver-and-clear pair.
        assertEquals(2, Uploads.records(server, "event", "push").size());
    }
}
