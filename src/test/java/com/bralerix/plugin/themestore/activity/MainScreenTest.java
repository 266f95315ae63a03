/*
 * Robolectric tests drive the theme screen, TabThemeActivity, through applying a theme, picking a
 * splash ad, the banner's fallback unit, the no-ad setting, the guide overlay and the back and
 * exit flows, and assert the broadcasts, dialogs and started activities that follow. Before each
 * test, ad, keyboard and guide state are reset and a local StubServer is started, and its port
 * goes into the theme_server_url pref. The server is stopped after the test. Helpers open the
 * screen with startup launches cleared, take the newest dialog, and check the launcher store
 * request that follows an apply.
 */
package com.bralerix.plugin.themestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.BidderAdActivity;
import com.bralerix.plugin.ad.AdConstants.AdUnitType;
import com.bralerix.plugin.manager.Ads;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.InstallGuideManager;
import com.common.util.Await;
import com.common.util.Prefs;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.scary.poker.R;
import com.nordara.theme.Keyboards;
import com.nordara.theme.core.config.KeyboardPackages;

import net.valleto.prmotion.LockerPromotionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Serves as the keyboard the tests install and enable, and as the action the apply broadcast
     * is expected to carry.
     */
    private static final String KEYBOARD = KeyboardPackages.PRIMARY_PACKAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Resets come before the server starts, so no state from an earlier test reaches the new
        // screen; clearing the guide flag makes the overlay show again on the first open.
        Ads.reset();
        Keyboards.reset();
        InstallGuideManager.getInstance().setGuideShown(false);
        server = StubServer.start(0);
        // The URL is built from server.port(), so it points at this test's server and not a fixed
        // port.
        Prefs.put("theme_server_url", "http://localhost:" + server.port() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TabThemeActivity open() {
        // setup() runs the activity to its resumed state; idling the main looper then runs work
        // posted during startup, and clearing the started list drops whatever startup launched, so
        // later checks see only what the test's own clicks start.
        TabThemeActivity screen = Robolectric.buildActivity(TabThemeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        return screen;
    }

    private Dialog latestDialog() {
        // Resetting after the read means a later call cannot return this same dialog again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return dialog;
    }

    private static void assertOpensTheLauncherStoreAfterApply(Activity screen) {
        // The request code 102 is part of what the tests expect from the apply flow.
        ShadowActivity.IntentForResult store = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LauncherThemeStoreActivity.class.getName(), store.intent.getComponent().getClassName());
        assertEquals(102, store.requestCode);
    }

    @Test
    public void applyBroadcastsTheThemeToTheDefaultKeyboardThenShowsTheAdThenOpensTheLauncherStore() {
        // Installs the keyboard at version 200, enables it and makes it the default before the
        // screen opens, so apply takes the broadcast path.
        Keyboards.makeDefault(Keyboards.enable(KEYBOARD, 200));
        TabThemeActivity screen = open();
        screen.findViewById(R.id.apply_theme).performClick();
        // Reads the last broadcast, since others may have been sent before the click.
        Intent applied = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(KEYBOARD, applied.getAction());
        assertEquals(app.getPackageName(), applied.getStringExtra("themepackname"));
        Intent shownFirst = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AdActivity.class.getName(), shownFirst.getComponent().getClassName());
        // Builds the ad activity from the very intent the screen started, then clicks the view at
        // index 1 of the content root's first child; the test expects the launcher store to open
        // only after that click.
        Activity ad = Robolectric.buildActivity(AdActivity.class, shownFirst).setup().get();
        ((ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertOpensTheLauncherStoreAfterApply(screen);
    }

    @Test
    public void applyLaunchesAnInstalledKeyboardAndWithNoneGuidesToItsStore() {
        // The keyboard is installed but never enabled as an input method, so apply is expected to
        // launch it by its launcher entry.
        Keyboards.install(KeyboardPackages.SECONDARY_PACKAGE, 1);
        TabThemeActivity screen = open();
        screen.findViewById(R.id.apply_theme).performClick();
        assertEquals(KeyboardPackages.SECONDARY_PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // After removal, apply shows a dialog, and its get button is expected to open the store
        // app on the keyboard's details page.
        Keyboards.uninstall(KeyboardPackages.SECONDARY_PACKAGE);
        screen.findViewById(R.id.apply_theme).performClick();
        latestDialog().findViewById(R.id.btn_get).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.emoji.coolkeyboard"));
    }

    private void awaitSplash(Class<?> shown) throws Exception {
        // The splash ad is chosen after a request off the main thread, so this polls with Await;
        // peek leaves the intent in place and get then consumes it.
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(shown.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBiddersAdIsTheSplashAndWithoutItTheInterstitial() throws Exception {
        // The /bidder path gives a bidder answer, so the splash is BidderAdActivity; after
        // Ads.reset the /none path gives no bid and the brand interstitial is shown instead.
        Prefs.put("ad_request_url", "http://localhost:" + server.port() + "/bidder");
        Robolectric.buildActivity(TabThemeActivity.class).setup();
        awaitSplash(BidderAdActivity.class);

        Ads.reset();
        Prefs.put("ad_request_url", "http://localhost:" + server.port() + "/none");
        Robolectric.buildActivity(TabThemeActivity.class).setup();
        awaitSplash(AdmobBrandInterstitialAcitivity.class);
    }

    @Test
    public void mainBannerFallsBackToItsDefaultUnit() {
        // A value that is only a space is expected to leave the banner on its default unit, which
        // the banner's first child shows as its text.
        Prefs.put("banner_ad_unit_id_banner", " ");
        AdView banner = (AdView) open().findViewById(R.id.main_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad banner-ad-unit-id-banner-default", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void noAdLeavesTheScreenWithoutAdsAndApplyGoesStraightOn() throws Exception {
        Prefs.putBoolean("noAd", true);
        // A bidder URL is set so an ad would otherwise be ready; the sleep and idle give the
        // background request time, and yet nothing starts, the banner stays hidden and apply goes
        // straight to the launcher store.
        Prefs.put("ad_request_url", "http://localhost:" + server.port() + "/bidder");
        Keyboards.makeDefault(Keyboards.enable(KEYBOARD, 200));
        TabThemeActivity screen = open();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, screen.findViewById(R.id.main_banner).getVisibility());
        screen.findViewById(R.id.apply_theme).performClick();
        assertOpensTheLauncherStoreAfterApply(screen);
    }

    @Test
    public void leavingShowsTheExitDialogWhoseExitShowsTheExitAdThenCloses() {
        TabThemeActivity screen = open();
        screen.onBackPressed();
        latestDialog().findViewById(R.id.btn_exit).performClick();
        ShadowActivity.IntentForResult exitAd = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AdmobInterstitialActivity.class.getName(), exitAd.intent.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check, and the screen finishes only once
        // the ad returns RESULT_OK.
        assertEquals(AdUnitType.Native_Guide_Exit.ordinal(),
                exitAd.intent.getIntExtra(AdmobInterstitialActivity.EXTRA_KEY_NATIVE_AD_ID, -1));
        assertFalse(screen.isFinishing());
        shadowOf(screen).receiveResult(exitAd.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backGoesThroughTheExitGuideTheBackDialogThenTheGate() {
        Keyboards.install(KEYBOARD, 1);
        TabThemeActivity screen = open();
        // On the launcher tab: the first back shows a dialog that is cancelled, two more backs
        // open LockerPromotionActivity, the next back shows a dialog closed with ic_delete, and
        // the last back opens the launcher store with use_type 29.
        screen.findViewById(R.id.tab_launcher).performClick();
        screen.onBackPressed();
        latestDialog().findViewById(R.id.btn_cancel).performClick();
        screen.onBackPressed();
        screen.onBackPressed();
        assertEquals(LockerPromotionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(app).clearNextStartedActivities();
        screen.onBackPressed();
        latestDialog().findViewById(R.id.ic_delete).performClick();
        screen.onBackPressed();
        Intent gate = shadowOf(screen).getNextStartedActivity();
        assertEquals(LauncherThemeStoreActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(29, gate.getIntExtra("use_type", 0));
    }

    @Test
    public void guideOverlayShowsOnTheFirstScreenOnlyAndHidesOnATap() {
        View overlay = (View) open().findViewById(R.id.guide_step_finger).getParent();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // Idling the worker looper lets work posted there by the tap finish before the second
        // open, which is expected to have no guide view.
        shadowOf(App.getWorkerHandler().getLooper()).idle();
        assertNull(open().findViewById(R.id.guide_step_finger));
        // Advances the main looper clock 10 ms, so main-thread tasks due in that window run before
        // the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
