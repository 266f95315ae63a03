/*
 * Exercises AdManager and the classes around it (AdmobNativeManager, BidderAdManager, the ad
 * providers and the ad activities) against a local StubServer and Robolectric shadows. setUp
 * clears ad state, starts the server, points the bidder request URL at it and records splash load
 * broadcasts. tearDown stops the server and turns native ads back on. Each test loads an ad unit,
 * idles the main looper so callbacks run, then checks the shared Recorder's counters, the activity
 * started through the application shadow and the text it shows. Blank unit ids stored in Prefs
 * force load failures, and raw sockets control when the bidder answers.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.PluginConfig;
import com.bralerix.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.BidderAdActivity;
import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.ad.AdConstants.AdUnitType;
import com.bralerix.plugin.ad.AdProvider;
import com.bralerix.plugin.ad.AdmobNativeManager;
import com.bralerix.plugin.ad.BidderAdManager;
import com.bralerix.plugin.ad.ThemeAdProvider;
import com.common.util.Await;
import com.common.util.Prefs;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.scary.poker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Ad unit types are passed to AdManager as their enum ordinals.
     */
    private static final int SPLASH = AdUnitType.Ins_splash.ordinal();
    private static final int ACTIVE = AdUnitType.Ins_active.ordinal();
    private static final int THEME_APPLY = AdUnitType.Native_Theme_Apply.ordinal();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Action of each ad_loaded or ad_failed_to_load local broadcast, in arrival order.
     */
    private final List<String> splashBroadcasts = new ArrayList<>();
    private final Ads.Recorder recorder = new Ads.Recorder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Ads.reset();
        server = StubServer.start(0);
        // Every bidder request goes to the StubServer unless a test replaces this URL.
        Prefs.put("ad_request_url", "http://localhost:" + server.port() + "/bidder");
        IntentFilter filter = new IntentFilter("ad_loaded");
        filter.addAction("ad_failed_to_load");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                splashBroadcasts.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() {
        server.stop();
        // The flag is static and one test turns it off, so it is restored here for the tests that
        // follow.
        PluginConfig.nativeAdEnabled = true;
    }

    private static AdManager ads() {
        return AdManager.getInstance();
    }

    private static void idle() {
        // Runs every pending main-looper task, so load results posted there reach the recorder
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted(Class<?> activity) {
        // Pops the next started activity and checks its target class; with nothing started,
        // getComponent would fail on a null intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void interstitialLoadsShowsAndReportsItsDismissal() {
        // A single load reports one start and one loaded callback.
        ads().loadAdUnit(ACTIVE, recorder);
        idle();
        assertEquals(1, recorder.started);
        assertEquals(1, recorder.loaded);
        assertTrue(ads().isInterstitialLoaded(ACTIVE));

        assertTrue(ads().showInsAd(ACTIVE, recorder, false));
        assertEquals(1, recorder.shown);
        // The interstitial is displayed by launching AdActivity; building that activity from the
        // started intent shows the ad.
        Activity shown = Robolectric.buildActivity(AdActivity.class, nextStarted(AdActivity.class)).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        // The layout's second child acts as the close control, and clicking it reports the
        // dismissal.
        layout.getChildAt(1).performClick();
        assertEquals(1, recorder.dismissed);
        idle();
        // Dismissal starts a fresh load, so the unit is ready again once the looper idles.
        assertTrue("the next one loads after a show", ads().isInterstitialLoaded(ACTIVE));
    }

    @Test
    public void failedLoadIsRetriedOnce() {
        // A blank unit id makes every load fail: the test expects exactly one automatic retry, so
        // two starts and two failures, and the reload count back at zero afterwards.
        Prefs.put("banner_ad_unit_id_interstitial", " ");
        ads().loadAdUnit(ACTIVE, recorder);
        idle();
        assertEquals(2, recorder.started);
        assertEquals(2, recorder.failed);
        assertEquals(0, AdManager.adInfoCache.get(ACTIVE).getReloadCount());
    }

    @Test
    public void splashBroadcastsOnlyItsFirstLoadAndThatLoadsRetry() throws Exception {
        // With the default unit blanked, the first splash load sends one failure broadcast for
        // itself and one for its retry.
        Prefs.put("banner_ad_unit_id_default", " ");
        ads().loadAdUnit(SPLASH, null);
        idle();
        assertEquals(Arrays.asList("ad_failed_to_load", "ad_failed_to_load"), splashBroadcasts);
        // A later load of the same unit sends no broadcast, as only the first load and its retry
        // are announced.
        ads().loadAdUnit(SPLASH, null);
        idle();
        assertEquals(2, splashBroadcasts.size());

        // Ads.reset starts the first-load state over; the broadcast list is not reset, so the new
        // ad_loaded lands at index 2.
        Ads.reset();
        Prefs.put("banner_ad_unit_id_default", "splash");
        ads().loadAdUnit(SPLASH, null);
        idle();
        assertEquals("ad_loaded", splashBroadcasts.get(2));
    }

    @Test
    public void bidderAdWinsTheSplashAndItsClickOpensTheLink() throws Exception {
        // Passing true brings the bidder into the splash; its result arrives asynchronously, so
        // the test polls for it before idling.
        ads().loadSplashAd(recorder, true);
        Await.until(() -> recorder.bidderLoaded == 1);
        idle();
        // Once the bidder wins, the interstitial's load is not reported to the recorder.
        assertEquals("the interstitial is dropped for the bidder's ad", 0, recorder.loaded);
        assertTrue(ads().isSplashReady());

        Activity bidder = Robolectric.buildActivity(BidderAdActivity.class, nextStarted(BidderAdActivity.class)).setup().get();
        assertEquals("Ad for placement 1000005", text(bidder, R.id.nativeAdTitle));
        String link = BidderAdManager.getInstance().getBidderAd().getClickUrl();
        // A browser activity is registered for the click URL so the click can resolve and start a
        // view intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        bidder.findViewById(R.id.nativeAdCallToAction).performClick();
        assertEquals(link, shadowOf(bidder).getNextStartedActivity().getDataString());
        // The click also sends a tracking request for placement 1000005 to the server, checked by
        // polling its received paths.
        Await.until(() -> server.received("/track").contains("/track/click?placement=1000005"));
    }

    @Test
    public void splashReportsTheInterstitialOnlyAfterTheBiddersFailureOrWindow() throws Exception {
        // Before any load, showSplashAd returns false.
        assertFalse("nothing loaded, nothing shown", ads().showSplashAd(recorder, false));
        final CountDownLatch interstitialLoaded = new CountDownLatch(1);
        // This bidder endpoint answers 404 only after the latch opens, so the interstitial can
        // finish loading while the bidder is still pending.
        HttpServer bidder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bidder.createContext("/bidder", exchange -> {
            try {
                interstitialLoaded.await();
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        bidder.start();
        Prefs.put("ad_request_url", "http://localhost:" + bidder.getAddress().getPort() + "/bidder");
        ads().loadSplashAd(recorder, true);
        // While the bidder is pending, the loaded interstitial is held back.
        idle();
        assertEquals(0, recorder.loaded);
        // Opening the latch lets the bidder fail, after which the interstitial is reported.
        interstitialLoaded.countDown();
        Await.until(() -> recorder.loaded == 1);
        bidder.stop(0);

        // The code does not accept on this socket, so a connection can be queued in its backlog of
        // 1 but never receives a response.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Prefs.put("ad_request_url", "http://localhost:" + silent.getLocalPort() + "/bidder");
            Ads.Recorder late = new Ads.Recorder();
            ads().loadSplashAd(late, true);
            // With the bidder silent, the interstitial is still reported within 2.1 s, so the
            // bidder's waiting window must close before then.
            Thread.sleep(2100);
            idle();
            assertEquals(1, late.loaded);
        }
    }

    @Test
    public void nativeAdLoadsOnceAndShowsInTheInterstitialActivity() {
        // Two preloads of the same native unit produce a single load.
        ads().preloadNativeAd(app, THEME_APPLY, recorder);
        ads().preloadNativeAd(app, THEME_APPLY, recorder);
        idle();
        assertEquals(1, recorder.loaded);
        assertTrue(ads().showNativeInterstitial(THEME_APPLY, app, null));
        Intent intent = nextStarted(AdmobInterstitialActivity.class);
        // The unit's ordinal travels as an intent extra, and the activity uses it to show that
        // unit's ad.
        assertEquals(THEME_APPLY, intent.getIntExtra(AdmobInterstitialActivity.EXTRA_KEY_NATIVE_AD_ID, -1));
        Activity shown = Robolectric.buildActivity(AdmobInterstitialActivity.class, intent).setup().get();
        assertEquals("Ad admob-native-id-theme-apply", text(shown, R.id.nativeAdTitle));
        // Displaying the ad consumes it, so it no longer counts as loaded.
        assertFalse("a shown ad is used up", ads().isNativeAdLoaded(THEME_APPLY));

        ads().preloadNativeAd(app, THEME_APPLY, null);
        idle();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The for-result variant starts the activity from the host activity with request code 7.
        assertTrue(ads().showNativeInterstitialForResult(THEME_APPLY, host, null, 7));
        assertEquals(7, shadowOf(host).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void admobNativeManagerFallsBackToTheSplashUnitAndShowsItsAd() {
        // With banner_ad_unit_id blank, AdmobNativeManager loads from the default unit instead, as
        // the headline shows.
        Prefs.put("banner_ad_unit_id", " ");
        AdmobNativeManager.loadBanner(recorder);
        idle();
        assertEquals(1, recorder.loaded);
        assertEquals("Ad banner-ad-unit-id-default", AdmobNativeManager.getInstance().getNativeAd().getHeadline());

        // Both show methods start their own activity, and the plain interstitial displays the same
        // loaded ad.
        assertTrue(AdmobNativeManager.showAdmobBrandInterstitial(app));
        nextStarted(AdmobBrandInterstitialAcitivity.class);
        assertTrue(AdmobNativeManager.showAdmobInterstitial(app));
        Activity shown = Robolectric.buildActivity(AdmobInterstitialActivity.class,
                nextStarted(AdmobInterstitialActivity.class)).setup().get();
        assertEquals("Ad banner-ad-unit-id-default", text(shown, R.id.nativeAdTitle));
    }

    @Test
    public void wrapNativeAdFillsAppInstallAndContentAds() {
        // An app-install ad is wrapped in NativeAppInstallAdView with Install as its call to
        // action, a content ad in NativeContentAdView with its title filled, and a null ad yields
        // null.
        View install = AdmobNativeManager.wrapNativeAd(app, new NativeAppInstallAd("one", null),
                View.inflate(app, R.layout.activity_bidder_native_ad, null));
        assertTrue(install instanceof NativeAppInstallAdView);
        assertEquals("Install", ((TextView) install.findViewById(R.id.nativeAdCallToAction)).getText().toString());
        View content = AdmobNativeManager.wrapNativeAd(app, new NativeContentAd("two", null),
                View.inflate(app, R.layout.activity_bidder_native_ad, null));
        assertTrue(content instanceof NativeContentAdView);
        assertEquals("Ad two", ((TextView) content.findViewById(R.id.nativeAdTitle)).getText().toString());
        assertNull(AdmobNativeManager.wrapNativeAd(app, null, View.inflate(app, R.layout.activity_bidder_native_ad, null)));
    }

    @Test
    public void bannerShowsOnceLoadedAndProvidersShowTheirAds() {
        AdView banner = new AdView(app);
        // The banner stays hidden until its load completes and is made visible after the looper
        // idles.
        ads().loadBannerAd(AdUnitType.Banner_main.ordinal(), banner, recorder);
        assertEquals(View.GONE, banner.getVisibility());
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, recorder.loaded);

        // AdProvider becomes available once the ACTIVE interstitial has loaded, and it shows that
        // ad through AdActivity.
        AdProvider provider = new AdProvider();
        assertFalse(provider.isAdAvailable());
        ads().loadAdUnit(ACTIVE, null);
        idle();
        assertTrue(provider.isAdAvailable());
        assertTrue(provider.showAd(new AdCallback()));
        nextStarted(AdActivity.class);

        ThemeAdProvider themeProvider = new ThemeAdProvider();
        assertFalse(themeProvider.isAdAvailable());
        // ThemeAdProvider becomes available from the Native_Theme_Apply_Default unit and opens
        // AdmobInterstitialActivity with that unit's ordinal.
        int fallback = AdUnitType.Native_Theme_Apply_Default.ordinal();
        ads().preloadNativeAd(app, fallback, null);
        idle();
        assertTrue(themeProvider.isAdAvailable());
        assertTrue(themeProvider.showAd(null));
        assertEquals(fallback, nextStarted(AdmobInterstitialActivity.class)
                .getIntExtra(AdmobInterstitialActivity.EXTRA_KEY_NATIVE_AD_ID, -1));
    }

    @Test
    public void nativeOffStopsNativeAdsAndNoAdStopsAll() {
        // With native ads off, a preload loads nothing and the native show returns false.
        PluginConfig.nativeAdEnabled = false;
        ads().preloadNativeAd(app, THEME_APPLY, recorder);
        idle();
        assertEquals(0, recorder.loaded);
        assertFalse(ads().showNativeInterstitial(THEME_APPLY, app, recorder));
        PluginConfig.nativeAdEnabled = true;

        // The noAd preference blocks every kind of ad tried here: nothing starts, loads or shows,
        // and no activity is launched.
        Prefs.putBoolean("noAd", true);
        ads().loadAdUnit(ACTIVE, recorder);
        ads().loadSplashAd(recorder, false);
        ads().preloadNativeAd(app, THEME_APPLY, recorder);
        idle();
        assertEquals(0, recorder.started + recorder.loaded);
        assertFalse(ads().showInsAd(ACTIVE, recorder, false));
        assertFalse(ads().isSplashReady());
        assertFalse(ads().showSplashAd(recorder, false));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
