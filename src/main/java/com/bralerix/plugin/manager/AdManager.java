/*
 * Coordinates loading and showing of Google Mobile Ads interstitials, banners and native ads, plus
 * one bidder native request, for ad units identified by AdUnitType ordinals. Ad unit IDs come from
 * preference keys that initAdUnitKeys registers per ordinal, so that call must come before any ID
 * lookup. Shared static state ties the paths together: adInfoCache holds per-unit load data and
 * the loaded interstitial, nativeAdHolders holds native ads under nativeLock, and loadState with
 * adShowing tracks the splash cycle. The splash cycle runs loadSplashAd first, which may race the
 * bidder against the interstitial inside a 2000 ms window, then showSplashAd or
 * showSplashWithCallback to display whichever is ready. Nearly every public entry point first
 * checks the "noAd" preference and returns quietly when it is set.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.common.analytics.AnalyticsLogger;
import com.common.util.DeviceInfo;
import com.common.util.Logger;
import com.common.util.NetworkUtils;
import com.common.util.PrefsReader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.bralerix.analytics.AnalyticsLogger.EventBuilder;
import com.bralerix.plugin.PluginConfig;
import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdConstants.AdUnitType;
import com.bralerix.plugin.ad.AdInfo;
import com.bralerix.plugin.ad.AdLoadListener;
import com.bralerix.plugin.ad.AdmobNativeManager;
import com.bralerix.plugin.ad.BidderAdManager;
import com.bralerix.plugin.ad.bidder.AdRequester;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;

import kk.quarotor.AdSdk;
import kk.quarotor.OXRequest;
import net.valleto.common.prefs.PrefUtils;

/**
 * Singleton whose per-app state is mostly static; only the pause flag, bidder request time, state
 * listener and banner flag live on the instance.
 */
public class AdManager {

    /**
     * Created lazily on the first getInstance call, which can also come indirectly through
     * getConfigValue.
     */
    private static AdManager instance;
    public int defaultSource = AdConstants.AdSource.Integrated_ins.ordinal();
    /**
     * Keyed by AdUnitType ordinal. An entry is created on the first load or banner request for a
     * unit and then reused, so its times and reload counters accumulate across loads, and a loaded
     * InterstitialAd is stored in it as the ad object.
     */
    public static SparseArray<AdInfo> adInfoCache = new SparseArray<>();
    /**
     * True while an interstitial or bidder ad is considered on screen. It blocks a second splash
     * show, and resetAdState, showSplashAd and the failure branches clear it.
     */
    public static boolean adShowing;
    /**
     * Empty while native ads are disabled, since nothing then loads into it.
     */
    private static final SparseArray<NativeAdHolder> nativeAdHolders = new SparseArray<NativeAdHolder>();
    /**
     * Guards every read and write of nativeAdHolders, because SparseArray is not synchronized and
     * SDK load callbacks can run while a caller polls.
     */
    private static final Object nativeLock = new Object();
    /**
     * Maps an ad unit ordinal to the preference key holding its ad type. A missing key makes
     * buildAdInfo store null for the type.
     */
    public static SparseArray<String> adTypeKeys = new SparseArray<>();
    /**
     * Filled by initAdUnitKeys. Several ordinals can share one key; for example, Native_Boosting
     * and Native_Battery_Boosting both read "admob_native_id_notificationbar".
     */
    public static SparseArray<String> adUnitKeys = new SparseArray<>();
    /**
     * Splash load lifecycle, shared by the splash wrapper callback and the bidder callbacks. Both
     * sides read it to decide which one delivers the loaded notification.
     */
    private static LoadState loadState = LoadState.UNDEFINED;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a bidder request starts. Both the bidder success handler and the splash wrapper
     * compare it against the current time using a 2000 ms window.
     */
    private long lastRequestTime = 0;
    /**
     * Flipped only by toggleAdPause and read only by isNotPaused.
     */
    private boolean paused = false;
    /**
     * Notified only from the splash wrapper's non-waiting branch; the bidder-waiting branch never
     * calls it.
     */
    private AdStateListener stateListener;
    /**
     * Stays true once any banner loads. While it is false, each banner request hides its view
     * until that load succeeds.
     */
    boolean bannerLoaded = false;

    /**
     * A unit that has no holder is in neither state; holders are removed on failure, on leaving
     * the app and after polling.
     */
    public enum NativeAdState {
        AD_LOADING, AD_LOADED
    }

    private Context appContext;

    /**
     * UNDEFINED comes from resetAdState, LOADING from onAdLoadStarted, LOADED and FAILED from the
     * interstitial result, SHOWED after display, and the two BIDDER values from the bidder
     * request.
     */
    private enum LoadState {
        UNDEFINED, LOADING, LOADED, SHOWED, FAILED, BIDDER_LOADED, BIDDER_LOAD_FAILED
    }

    private AdManager() {
        // The stored context is used for preference reads, network checks, interstitial reloads
        // and local broadcasts.
        appContext = App.getAppContext();
    }

    /**
     * While loading, state is AD_LOADING and mAdObj is null; once loaded, state is AD_LOADED and
     * mAdObj holds either an app-install ad or a content ad.
     */
    private class NativeAdHolder {
        NativeAdState state = null;
        NativeAd mAdObj;
    }

    /**
     * Lazy creation with no locking, so the first call decides when the constructor reads the app
     * context.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    /**
     * 构建AdInfo
     */
    public static AdInfo buildAdInfo(int adUnit) {
        // Returns null for an ordinal outside the enum range, for example -1 or
        // AdUnitType.values().length. Otherwise the unit name, ad type and unit ID are resolved
        // through the two key tables, and a key that was never registered yields null. The network
        // type set here is only a default; loadAdmobInterstitial and the banner listeners
        // overwrite it with Admob.
        AdInfo adInfo = null;
        if (adUnit >= 0 && adUnit < AdUnitType.values().length) {
            adInfo = new AdInfo();
            adInfo.setAdUnit(AdUnitType.values()[adUnit].name());
            String admobAdType = getConfigValue(adTypeKeys.get(adUnit));
            adInfo.setAdmobAdType(admobAdType);
            String admobAdUnitId = getConfigValue(adUnitKeys.get(adUnit));
            adInfo.setAdmobAdUnitId(admobAdUnitId);
            adInfo.setAdType(AdConstants.AdNetwork.Facebook.name());
        }
        return adInfo;
    }

    public static String getConfigValue(String key) {
        // A null or empty key returns null without touching preferences, so unregistered ordinals
        // resolve to null IDs.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Calls getInstance, so reading a value can create the singleton as a side effect.
        return PrefsReader.getString(getInstance().appContext, key);
    }

    public boolean isAdEnabled() {
        // Only the configuration switch; isAdAvailable adds the network check.
        return PluginConfig.adEnabled;
    }

    /**
     * Must run before buildAdInfo or getAdUnitId can return real IDs. The two theme-apply native
     * keys are registered only if nativeAdEnabled is true at call time, so enabling native ads
     * later leaves those units without IDs. Calling it again overwrites the same entries.
     */
    public void initAdUnitKeys() {
        adUnitKeys.put(AdUnitType.Ins_splash.ordinal(), "banner_ad_unit_id_default");
        adUnitKeys.put(AdUnitType.Ins_active.ordinal(), "banner_ad_unit_id_interstitial");
        adUnitKeys.put(AdUnitType.Banner_main.ordinal(), "banner_ad_unit_id_banner");
        adUnitKeys.put(AdUnitType.Banner_main_default.ordinal(), "banner_ad_unit_id_banner_default");
        if (PluginConfig.nativeAdEnabled) {
            adUnitKeys.put(AdUnitType.Native_Theme_Apply.ordinal(), "admob_native_id_theme_apply");
            adUnitKeys.put(AdUnitType.Native_Theme_Apply_Default.ordinal(), "admob_native_id_theme_apply_default");
        }
        adUnitKeys.put(AdUnitType.Native_Guide_Exit.ordinal(), "admob_native_id_exit_guide");
        adUnitKeys.put(AdUnitType.Native_Guide_Exit_Default.ordinal(), "admob_native_id_exit_guide_default");
        adUnitKeys.put(AdUnitType.Native_Boosting.ordinal(), "admob_native_id_notificationbar");
        adUnitKeys.put(AdUnitType.Native_Boosting_Default.ordinal(), "admob_native_id_notificationbar_default");
        adUnitKeys.put(AdUnitType.Native_Boost_done.ordinal(), "admob_native_id_notificationbar_done");
        adUnitKeys.put(AdUnitType.Native_Boost_done_Default.ordinal(), "admob_native_id_notificationbar_done_default");
        adUnitKeys.put(AdUnitType.Native_Battery_Boosting.ordinal(), "admob_native_id_notificationbar");
        adUnitKeys.put(AdUnitType.Native_Battery_Boosting_Default.ordinal(), "admob_native_id_notificationbar_default");
        adUnitKeys.put(AdUnitType.Native_Battery_Boost_done.ordinal(), "admob_native_id_notificationbar_done");
        adUnitKeys.put(AdUnitType.Native_Battery_Boost_done_Default.ordinal(), "admob_native_id_notificationbar_done_default");
        adUnitKeys.put(AdUnitType.Native_Theme_Store_Splash.ordinal(), "admob_native_id_theme_store_splash");
        adUnitKeys.put(AdUnitType.Native_Theme_Store_Splash_Default.ordinal(), "admob_native_id_theme_store_splash_default");
        adUnitKeys.put(AdUnitType.Native_Theme_Store_Detail.ordinal(), "admob_native_id_theme_store_detail");
        adUnitKeys.put(AdUnitType.Native_Theme_Store_Detail_Default.ordinal(), "admob_native_id_theme_store_detail_default");
        adUnitKeys.put(AdUnitType.Native_Try_Out_KB_Boosting.ordinal(), "admob_native_id_try_out_kb_boosting");
        adUnitKeys.put(AdUnitType.Native_Try_Out_KB_Boosting_Default.ordinal(), "admob_native_id_try_out_kb_boosting_default");
        adUnitKeys.put(AdUnitType.Native_Try_Out_KB_Boost_done.ordinal(), "admob_native_id_try_out_kb_boost_done");
        adUnitKeys.put(AdUnitType.Native_Try_Out_KB_Boost_done_Default.ordinal(), "admob_native_id_try_out_kb_boost_done_default");
    }

    /**
     * load Interstitial ad
     */
    public void loadAdUnit(int adUnit, AdCallback callback) {
        Logger.debug("adUnit:" + AdUnitType.values()[adUnit].name());
        if (isAdAvailable() && isValidAdUnit(adUnit) && !PrefUtils.getBoolean(appContext, "noAd", false)) {
            // A cached entry keeps its counters. A freshly built entry starts its times counter at
            // 0, and the load below raises it to 1.
            AdInfo adInfo = adInfoCache.get(adUnit) != null ? adInfoCache.get(adUnit) : buildAdInfo(adUnit);
            if (adInfo != null) {
                if (adInfoCache.get(adUnit) == null) {
                    adInfo.setTimes(0);
                }
                adInfoCache.put(adUnit, adInfo);
                // The callback also acts as the load listener, so it receives onAdLoadStarted,
                // onAdLoaded or onAdFailed from the interstitial.
                loadAdmobInterstitial(appContext, adInfo, callback);
            }
        }
    }

    /**
     * load NativeBidder
     */
    public void loadNativeBidder(final AdCallback callback) {
        if (isAdAvailable() && !PrefUtils.getBoolean(appContext, "noAd", false)) {
            // Recorded before posting so the 2000 ms comparisons in both callbacks measure from
            // the start of this request.
            lastRequestTime = System.currentTimeMillis();
            // Posts a native bidder request built from fixed parameters. The result arrives on one
            // of the two callbacks below.
            AdRequester.getInstance().post(AdSdk.getInstance().getRequestUrl(), null, OXRequest.onBuild(App.getAppContext(), "native", "1000005"), new com.bralerix.plugin.ad.bidder.AdCallback<com.bralerix.plugin.ad.bidder.AdContent>() {
                @Override
                public void onSuccess(com.bralerix.plugin.ad.bidder.AdContent adContent) {
                    long currentTime = System.currentTimeMillis();
                    com.bralerix.plugin.ad.bidder.NativeAd nativeAd = (com.bralerix.plugin.ad.bidder.NativeAd) adContent;
                    // The bidder ad is stored on every success, even when the state and the caller
                    // are left unchanged below.
                    BidderAdManager.getInstance().setBidderAd(nativeAd);
                    // A response within 2000 ms always wins: for example, a request at t and a
                    // reply at t+1500 sets BIDDER_LOADED and notifies. A reply at t+2500 notifies
                    // only if the interstitial is not still LOADING; an interstitial that already
                    // reached LOADED is overridden.
                    if (currentTime - lastRequestTime <= 2000) {
                        loadState = LoadState.BIDDER_LOADED;
                        if (callback != null) {
                            callback.onBidderAdLoaded();
                        }
                    } else {
                        if (loadState != LoadState.LOADING) {
                            loadState = LoadState.BIDDER_LOADED;
                            if (callback != null) {
                                callback.onBidderAdLoaded();
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    // If the interstitial finished first, it suppressed its own onAdLoaded while
                    // waiting for the bidder. A bidder failure must therefore deliver that
                    // deferred callback here, or the caller never hears of the loaded ad; the
                    // failure is recorded first, so the wrapper does not hold it back again.
                    if (loadState == LoadState.LOADED) {
                        loadState = LoadState.BIDDER_LOAD_FAILED;
                        if (callback != null) {
                            callback.onAdLoaded();
                        }
                    } else {
                        // Recording the failure lets a later interstitial load in the splash
                        // wrapper deliver onAdLoaded at once instead of waiting out the window.
                        loadState = LoadState.BIDDER_LOAD_FAILED;
                    }
                }
            });
        }
    }

    /**
     * Despite the name, the only action is handing the callback to AdmobNativeManager.loadBanner.
     * The splash wrapper's state changes happen only when that callee invokes the callback.
     */
    public void showInterstitialAd(int adUnit, AdCallback callback) {
        Logger.debug("adUnit:" + AdUnitType.values()[adUnit].name());
        if (isAdAvailable() && isValidAdUnit(adUnit) && !PrefUtils.getBoolean(appContext, "noAd", false)) {
            AdmobNativeManager.loadBanner(callback);
        }
    }

    /**
     * True only when a holder exists and its ad has arrived. A holder that is still loading
     * reports false.
     */
    public final boolean isNativeAdLoaded(int nativeAdsType) {
        synchronized (nativeLock) {
            NativeAdHolder holder = nativeAdHolders.get(nativeAdsType);
            return holder == null ? false : holder.mAdObj != null;
        }
    }

    private boolean isNativeAdLoading(int nativeAdsType) {
        synchronized (nativeLock) {
            NativeAdHolder holder = nativeAdHolders.get(nativeAdsType);
            return holder == null ? false : holder.state == NativeAdState.AD_LOADING;
        }
    }

    /**
     * Hands out a loaded ad once: the holder is removed, so the next loadNativeAd call fetches a
     * new ad. A holder that is still loading is left in place, and the result is always null while
     * native ads are disabled.
     */
    public final NativeAd pollNativeAd(int nativeAdsType) {
        NativeAd adObj = null;
        if (PluginConfig.nativeAdEnabled.booleanValue()) {
            synchronized (nativeLock) {
                NativeAdHolder holder = nativeAdHolders.get(nativeAdsType);
                if (holder != null) {
                    adObj = holder.mAdObj;
                    if (adObj != null) {
                        nativeAdHolders.remove(nativeAdsType);
                    }
                }
            }
        }
        return adObj;
    }

    /**
     * preload native ad
     */
    public void preloadNativeAd(final Context context, final int adUnit, final AdCallback callback) {
        if (PluginConfig.nativeAdEnabled.booleanValue()) {
            // Uses the fixed video option value 3 for every preload.
            loadNativeAd(context, adUnit, callback, 3);
        }
    }

    public void loadNativeAd(final Context context, final int adUnit, final AdCallback callback, int videoOptions) {
        // noAd, no network or disabled ads, and out-of-range ordinals all return without calling
        // the callback.
        if (PrefUtils.getBoolean(appContext, "noAd", false) || !isAdAvailable() || !isValidAdUnit(adUnit)) {
            return;
        }
        // A cached ad is reported at once without a new request. A load already in flight makes
        // this call return without registering its callback, so only the first caller's callback
        // hears the result.
        if (isNativeAdLoaded(adUnit)) {
            if (callback != null) {
                callback.onAdLoaded();
            }
        } else if (isNativeAdLoading(adUnit)) {
            return;// 等待
        } else {
            // The holder is registered as loading before the request starts, so repeated calls
            // during the load take the waiting branch.
            final NativeAdHolder holder = new NativeAdHolder();
            holder.state = NativeAdState.AD_LOADING;
            holder.mAdObj = null;
            synchronized (nativeLock) {
                // Removing first makes append act as a replacement for any stale entry under the
                // same key.
                nativeAdHolders.remove(adUnit);
                nativeAdHolders.append(adUnit, holder);
            }
            // Null when initAdUnitKeys registered no key for this ordinal.
            final String adUnitId = AdManager.getInstance().getAdUnitId(adUnit);
            AdmobNativeManager.createAdLoaderWithChoices(context, adUnitId, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                            synchronized (nativeLock) {
                                // If the holder was dropped during the load, for example by a poll
                                // or by leaving the app, a new holder is created so the late ad is
                                // still cached.
                                NativeAdHolder holder = nativeAdHolders.get(adUnit);
                                if (holder != null) {
                                    holder.state = NativeAdState.AD_LOADED;
                                    holder.mAdObj = appInstallAd;
                                } else {
                                    holder = new NativeAdHolder();
                                    holder.state = NativeAdState.AD_LOADED;
                                    holder.mAdObj = appInstallAd;
                                    nativeAdHolders.remove(adUnit);
                                    nativeAdHolders.append(adUnit, holder);
                                }
                            }
                            if (callback != null) {
                                callback.onAdLoaded();
                            }
                        }
                    }, new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd contentAd) {
                            synchronized (nativeLock) {
                                // Same caching rule as the app-install path, applied to the
                                // content ad format.
                                NativeAdHolder holder = nativeAdHolders.get(adUnit);
                                if (holder != null) {
                                    holder.state = NativeAdState.AD_LOADED;
                                    holder.mAdObj = contentAd;
                                } else {
                                    holder = new NativeAdHolder();
                                    holder.state = NativeAdState.AD_LOADED;
                                    holder.mAdObj = contentAd;
                                    nativeAdHolders.remove(adUnit);
                                    nativeAdHolders.append(adUnit, holder);
                                }
                            }
                            if (callback != null) {
                                callback.onAdLoaded();
                            }
                            Log.d("AdManager", "onAppInstallAdLoaded(" + adUnitId + ") loader.mAdObj : " + holder.mAdObj);
                        }
                    }, new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            if (callback != null) {
                                callback.onAdDismissed();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // The callback hears of the failure first. The holder is then dropped
                            // so the next loadNativeAd retries instead of waiting forever.
                            super.onAdFailedToLoad(i);
                            if (callback != null) {
                                callback.onAdFailed();
                            }
                            synchronized (nativeLock) {
                                nativeAdHolders.remove(adUnit);
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            synchronized (nativeLock) {
                                nativeAdHolders.remove(adUnit);
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            if (callback != null) {
                                callback.onAdOpened();
                            }
                        }
                    },
                    videoOptions);
        }
    }

    /**
     * Native Interstitial Ad
     */
    public boolean showNativeInterstitial(int adUnit, final Context context, final AdLoadListener loadListener) {
        // Returns false without notifying the listener when noAd is set or native ads are off.
        if (PrefUtils.getBoolean(appContext, "noAd", false) || !PluginConfig.nativeAdEnabled) {
            return false;
        }
        if (!isAdAvailable()) {
            if (loadListener != null) {
                // With ads unavailable, the listener is told the ad was dismissed so the caller
                // can continue its flow.
                loadListener.onAdDismissed();
            }
            return false;
        } else {
            // Only a cached native ad starts the activity, which receives the unit ordinal as an
            // extra; a missing ad returns false with no listener call.
            if (isNativeAdLoaded(adUnit)) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, AdmobInterstitialActivity.class);
                bundle.putInt("EXTRA_KEY_NATIVE_AD_ID", adUnit);
                // A new task is required because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Native Interstitial Ad
     */
    public boolean showNativeInterstitialForResult(int adUnit, Activity activity, AdLoadListener loadListener, int requestCode) {
        // There is no nativeAdEnabled check here; with native ads off no ad is loaded.
        if (PrefUtils.getBoolean(appContext, "noAd", false)) {
            return false;
        }
        // Same availability handling as showNativeInterstitial.
        if (!isAdAvailable()) {
            if (loadListener != null) {
                loadListener.onAdDismissed();
            }
            return false;
        } else {
            if (isNativeAdLoaded(adUnit)) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(activity, AdmobInterstitialActivity.class);
                bundle.putInt("EXTRA_KEY_NATIVE_AD_ID", adUnit);
                intent.putExtras(bundle);
                // No new-task flag is set, so the result returns to this activity's
                // onActivityResult under requestCode.
                activity.startActivityForResult(intent, requestCode);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 是否为非暂停状态
     */
    public boolean isNotPaused() {
        return !paused;
    }

    /**
     * 切换暂停状态
     */
    public boolean toggleAdPause(AdCallback callback) {
        // Pausing always returns false. Unpausing starts a non-waiting splash load only when the
        // state is idle; for example, paused with state FAILED ends unpaused with a new load and
        // true, while state LOADED ends unpaused and false. With noAd set, nothing changes.
        boolean result = false;
        if (!PrefUtils.getBoolean(appContext, "noAd", false)) {
            if (!paused) {
                paused = true;
            } else {
                paused = false;
                if (isAdIdle()) {
                    loadSplashAd(callback, false);
                    result = true;
                }
            }
        }
        return result;
    }

    public void loadSplashAd(final AdCallback callback, final boolean waitBidder) {
        if (!PrefUtils.getBoolean(appContext, "noAd", false)) {
            // Clears state before wrapping the callback, so the wrapper and bidder callbacks start
            // from UNDEFINED rather than from a previous cycle.
            resetAdState();
            // Wraps the caller's callback so every SDK event updates loadState before it is
            // forwarded.
            AdCallback adCallback = new AdCallback() {
                @Override
                public void onAdLoaded() {
                    // Without bidding, any interstitial load sets LOADED, notifies the caller and
                    // notifies the state listener.
                    if (!waitBidder) {
                        loadState = LoadState.LOADED;
                        if (callback != null) {
                            callback.onAdLoaded();
                        }
                        if (stateListener != null) {
                            stateListener.onReady();
                        }
                    } else {
                        long currentTime = System.currentTimeMillis();
                        // If the bidder already won, this load stays silent and the state remains
                        // BIDDER_LOADED.
                        if (loadState != LoadState.BIDDER_LOADED) {
                            // A failed bidder lets this load through at once.
                            if (loadState == LoadState.BIDDER_LOAD_FAILED) {
                                loadState = LoadState.LOADED;
                                if (callback != null) {
                                    callback.onAdLoaded();
                                }
                            } else {
                                // With the bidder still pending, the state becomes LOADED, but the
                                // caller hears only if more than 2000 ms passed since the bidder
                                // request. For example, a load at 800 ms is held back and is later
                                // released by the bidder's onError, or replaced by
                                // onBidderAdLoaded if the bidder succeeds.
                                loadState = LoadState.LOADED;
                                if (currentTime - lastRequestTime > 2000) {
                                    if (callback != null) {
                                        callback.onAdLoaded();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAdFailed() {
                    // Bidder success or failure does not change after this point, because neither
                    // bidder branch reacts to FAILED.
                    loadState = LoadState.FAILED;
                    if (callback != null) {
                        callback.onAdFailed();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (callback != null) {
                        callback.onAdDismissed();
                    }
                }

                @Override
                public void onAdOpened() {
                    if (callback != null) {
                        callback.onAdOpened();
                    }
                }

                @Override
                public void onAdLoadStarted(boolean success) {
                    // LOADING is the state a late bidder response checks before it takes over.
                    loadState = LoadState.LOADING;
                    if (callback != null) {
                        callback.onAdLoadStarted(success);
                    }
                }

                @Override
                public void onAdShown() {
                    // SHOWED makes isAdIdle true again, which allows toggleAdPause to start a new
                    // load.
                    loadState = LoadState.SHOWED;
                    if (callback != null) {
                        callback.onAdShown();
                    }
                }

                @Override
                public void onBidderAdLoaded() {
                    if (callback != null) {
                        callback.onBidderAdLoaded();
                    }
                }
            };
            // The bidder request is posted first so lastRequestTime is current before any
            // interstitial callback compares against it.
            if (waitBidder) {
                loadNativeBidder(adCallback);
            }
            showInterstitialAd(AdUnitType.Ins_splash.ordinal(), adCallback);
        }
    }

    public boolean showSplashAd(AdLoadListener loadListener, boolean hasBid) {
        boolean result = false;
        if (!PrefUtils.getBoolean(appContext, "noAd", false)) {
            // Clears a stale showing flag so an earlier cycle cannot block this show attempt.
            adShowing = false;
            result = showSplashWithCallback(loadListener, hasBid);
        }
        return result;
    }

    public boolean isSplashReady() {
        boolean ret = false;
        if (!PrefUtils.getBoolean(appContext, "noAd", false)) {
            // Offline or disabled returns isAdEnabled, so enabled ads with no network still report
            // true.
            if (!isAdAvailable()) {
                adShowing = false;
                ret = isAdEnabled();
            } else {
                if (!adShowing) {
                    // While no ad is showing, this check tries to show the bidder ad and returns
                    // true whether or not that works; adShowing records the actual outcome. If an
                    // ad is already showing, the result is false.
                    adShowing = BidderAdManager.getInstance().showBidderAd(appContext);
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * 开始显示广告
     */
    public boolean showSplashWithCallback(AdLoadListener callback, boolean showBidder) {
        boolean ret = false;
        if (!PrefUtils.getBoolean(appContext, "noAd", false)) {
            // Unavailable ads dismiss the listener at once and return false.
            if (!isAdAvailable()) {
                adShowing = false;
                if (callback != null) {
                    callback.onAdDismissed();
                }
                ret = adShowing;
            } else {
                if (!adShowing) {
                    // showBidder picks the branded show path over the plain one. Both are tried
                    // before the cached splash interstitial.
                    if (showBidder) {
                        adShowing = AdmobNativeManager.showAdmobBrandInterstitial(appContext);
                    } else {
                        adShowing = AdmobNativeManager.showAdmobInterstitial(appContext);
                    }
                    if (adShowing) {
                        loadState = LoadState.SHOWED;
                        ret = true;
                    } else {
                        // Falls back to the Ins_splash interstitial cached in adInfoCache, which
                        // sets adShowing itself.
                        if (showLoadedInterstitial(AdUnitType.Ins_splash.ordinal(), callback, showBidder)) {
                            ret = true;
                        }
                    }
                } else {
                    // An ad already on screen makes this call dismiss its listener, clear the flag
                    // and return false.
                    Logger.debug("cannot show load ad due to : isShowAd: " + false);
                    if (callback != null) {
                        callback.onAdDismissed();
                    }
                    adShowing = false;
                }
            }
        }
        return ret;
    }

    /**
     * 返回广告是否显示
     */
    public boolean showInsAd(int adUnit, AdCallback callback, boolean showBidder) {
        boolean ret = false;
        if (!PrefUtils.getBoolean(appContext, "noAd", false)) {
            if (!isAdAvailable()) {
                adShowing = false;
                if (callback != null) {
                    callback.onAdDismissed();
                }
                ret = adShowing;
            } else {
                // Only the splash unit is blocked by an ad already showing; every other unit
                // always attempts a show.
                if (!adShowing || adUnit != AdUnitType.Ins_splash.ordinal()) {
                    if (!showLoadedInterstitial(adUnit, callback, showBidder)) {
                        if (callback != null) {
                            callback.onAdDismissed();
                        }
                    }
                    // Returns adShowing, which showLoadedInterstitial updates only for the
                    // Ins_active, Ins_splash and Ins_back units; for other units it is whatever
                    // the flag already held.
                    ret = adShowing;
                } else {
                    Logger.debug("cannot show load ad due to : isShowAd: " + false);
                    if (callback != null) {
                        callback.onAdDismissed();
                    }
                    adShowing = false;
                }
            }
        }
        return ret;
    }

    public void loadBannerAd(int adUnit, final AdView adView, final AdLoadListener listener) {
        // Requires a valid ordinal, a non-null view, ads enabled and network.
        if (isAdAvailable() && isValidAdUnit(adUnit) && adView != null && !PrefUtils.getBoolean(appContext, "noAd", false)) {
            Logger.debug(AdUnitType.values()[adUnit].name());
            final AdInfo banner = adInfoCache.get(adUnit) != null ? adInfoCache.get(adUnit) : buildAdInfo(adUnit);
            final boolean callbackPresent = listener != null;
            // A unit whose ID resolves empty is skipped entirely, and no listener call is made.
            if (banner != null && !TextUtils.isEmpty(banner.getAdmobAdUnitId())) {
                if (adInfoCache.get(adUnit) == null) {
                    banner.setTimes(0);
                }
                adInfoCache.put(adUnit, banner);

                // Until the first banner succeeds, the view stays hidden so an empty slot is not
                // shown.
                if (!bannerLoaded) {
                    adView.setVisibility(View.GONE);
                }
                final long startTime = System.currentTimeMillis();

                // The SDK allows the size and unit ID to be set only once per AdView, so each view
                // is expected to come through here once.
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(banner.getAdmobAdUnitId());
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        // Opening a banner is logged as a click event.
                        banner.setState(true);
                        banner.setAdType(AdConstants.AdNetwork.Admob.name());
                        logAdEvent("adBanner", "click", banner);
                        if (callbackPresent) {
                            listener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        banner.setState(true);
                        banner.setAdType(AdConstants.AdNetwork.Admob.name());
                        // Duration is measured from just before the request, so the impression
                        // event records load latency.
                        banner.setDuration(System.currentTimeMillis() - startTime);
                        logAdEvent("adBanner", "impression", banner);
                        if (adView.getVisibility() != View.VISIBLE) {
                            adView.setVisibility(View.VISIBLE);
                        }
                        // From here on, later banner loads leave their views visible while loading
                        // and report onAdLoadStarted(false).
                        bannerLoaded = true;
                        if (callbackPresent) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        banner.setState(false);
                        banner.setDuration(System.currentTimeMillis() - startTime);
                        banner.setAdType(AdConstants.AdNetwork.Admob.name());
                        // Failures are logged under the item "load" with state false.
                        logAdEvent("adBanner", "load", banner);
                        if (callbackPresent) {
                            listener.onAdFailed();
                        }
                    }
                });
                // The request registers one fixed test device.
                adView.loadAd(new AdRequest.Builder().addTestDevice("504866E3802D7F7E2CE7F3194094A892").build());
                if (callbackPresent) {
                    // true means the view was hidden for this load because no banner had loaded
                    // yet.
                    listener.onAdLoadStarted(!bannerLoaded);
                }
            }
        }
    }

    public void loadAdmobInterstitial(final Context context, final AdInfo adInfo, final AdLoadListener listener) {
        // A null AdInfo or an empty unit ID does nothing apart from a debug log, and the listener
        // is not called.
        if (!PrefUtils.getBoolean(appContext, "noAd", false) && adInfo != null) {
            if (TextUtils.isEmpty(adInfo.getAdmobAdUnitId())) {
                Logger.debug("getAdmobAdUnitId is null");
            } else {
                adInfo.setAdType(AdConstants.AdNetwork.Admob.name());
                // Each call creates a new InterstitialAd; the old object stays in the AdInfo until
                // this one loads.
                final InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(adInfo.getAdmobAdUnitId());
                final long beginTime = System.currentTimeMillis();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (listener != null) {
                            listener.onAdOpened();
                        }
                        adInfo.setState(true);
                        adInfo.setAdType(AdConstants.AdNetwork.Admob.name());
                        logAdEvent("adIns", "click", adInfo);
                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adInfo.setState(true);
                        adInfo.setAdType(AdConstants.AdNetwork.Admob.name());
                        adInfo.setDuration(System.currentTimeMillis() - beginTime);
                        // Storing the loaded object is what makes showLoadedInterstitial and
                        // isInterstitialLoaded report the unit as ready.
                        adInfo.setAdObject(interstitialAd);
                        logAdEvent("adIns", "load", adInfo);
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                        sendAdLoadBroadcast(adInfo);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        adInfo.setState(false);
                        adInfo.setDuration(System.currentTimeMillis() - beginTime);
                        adInfo.setAdType(AdConstants.AdNetwork.Admob.name());
                        logAdEvent("adIns", "load", adInfo);
                        // Broadcasts before the reload counter changes, so sendAdLoadBroadcast
                        // sees the counter as it was for this attempt.
                        sendAdLoadBroadcast(adInfo);
                        // One automatic retry. For example, a first failure with counter 0 starts
                        // a second load and sets the counter to 1; if that also fails, the counter
                        // returns to 0 and no further retry runs. The listener hears onAdFailed on
                        // both failures, even while the retry is pending.
                        if (adInfo.getReloadCount() == 0) {
                            loadAdmobInterstitial(context, adInfo, listener);
                            adInfo.setReloadCount(1);
                        } else {
                            adInfo.setReloadCount(0);
                        }
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                    }
                });
                interstitialAd.loadAd(new AdRequest.Builder().build());
                // Counts every attempt, including retries and the reload after each show, and
                // sendAdLoadBroadcast reads this count.
                adInfo.setTimes(adInfo.getTimes() + 1);
                if (listener != null) {
                    listener.onAdLoadStarted(true);
                }
            }
        }
    }

    public boolean showLoadedInterstitial(int adUnit, AdLoadListener listener, boolean isSplash) {
        // Invalid ordinals and noAd return false without notifying the listener.
        if (!isValidAdUnit(adUnit) || PrefUtils.getBoolean(appContext, "noAd", false)) {
            return false;
        }
        AdInfo admobAd = adInfoCache.get(adUnit);
        boolean adLoaded = admobAd != null;
        if (adLoaded) {
            // The listener is attached to the shared AdInfo, so it replaces the one from any
            // earlier caller for this unit.
            admobAd.setListener(listener);
            // Ready only when the stored object is an InterstitialAd that the SDK reports as
            // loaded.
            boolean ready = admobAd.getAdObject() != null &&
                    admobAd.getAdObject() instanceof InterstitialAd &&
                    ((InterstitialAd) admobAd.getAdObject()).isLoaded();
            if (ready) {
                Logger.debug("show admob ad");
                // Only these three units record the show result in adShowing; other units show
                // without touching the flag.
                if (admobAd.getAdUnit().equalsIgnoreCase(AdUnitType.Ins_active.name()) ||
                        admobAd.getAdUnit().equalsIgnoreCase(AdUnitType.Ins_splash.name()) ||
                        admobAd.getAdUnit().equalsIgnoreCase(AdUnitType.Ins_back.name())) {
                    adShowing = showInterstitial(admobAd);
                    return adShowing;
                }
                return showInterstitial(admobAd);
            } else {
                // A cached entry with no ready ad dismisses the listener and returns false.
                if (admobAd.getListener() != null) {
                    admobAd.getListener().onAdDismissed();
                }
            }
        } else {
            Logger.debug("cannot show ad since ad is null");
            // With no cached entry, the flag is cleared but no listener is called.
            adShowing = false;
        }
        return false;
    }

    /**
     * 判断有没有广告
     */
    public boolean isInterstitialLoaded(int adUnit) {
        boolean res = false;
        // Same readiness test as showLoadedInterstitial, without side effects.
        if (isValidAdUnit(adUnit)) {
            AdInfo admobAd = adInfoCache.get(adUnit);
            if (admobAd != null) {
                res = admobAd.getAdObject() != null &&
                        admobAd.getAdObject() instanceof InterstitialAd &&
                        ((InterstitialAd) admobAd.getAdObject()).isLoaded();
            }
        }
        return res;
    }

    private boolean showInterstitial(final AdInfo adInfo) {
        try {
            Logger.debug(adInfo.getAdUnit());
            InterstitialAd ad = (InterstitialAd) adInfo.getAdObject();
            if (ad != null) {
                // Replaces the load listener, so after this point, closing the ad or leaving the
                // app both reach the caller as onAdDismissed.
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {//广告被关闭
                        super.onAdClosed();
                        if (adInfo.getListener() != null) {
                            adInfo.getListener().onAdDismissed();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {//广告被点击
                        if (adInfo.getListener() != null) {
                            adInfo.getListener().onAdDismissed();
                        }
                    }
                });
                ad.show();
                if (adInfo.getListener() != null) {
                    adInfo.getListener().onAdShown();
                }
                adInfo.setState(true);
                adInfo.setAdType(AdConstants.AdNetwork.Admob.name());
                logAdEvent("adIns", "impression", adInfo);
                // Starts loading the next ad into the same AdInfo right after showing, so the
                // times counter rises and the listener receives that load's events.
                loadAdmobInterstitial(appContext, adInfo, adInfo.getListener());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adInfo.getListener() != null) {
            adInfo.getListener().onAdDismissed();
        }
        return false;
    }

    public void logAdEvent(String layout, String item, AdInfo info) {
        // Every AdInfo field is sent as a string parameter under the given layout and item names.
        EventBuilder builder = new EventBuilder();
        builder.put("lan", DeviceInfo.getLanguage(appContext));
        builder.put("duration", info.getDuration() + "");
        builder.put("state", info.getState() + "");
        builder.put("times", info.getTimes() + "");
        builder.put("adType", info.getAdType());
        builder.put("ad_unit", info.getAdUnit());
        builder.put("reload_count", info.getReloadCount() + "");
        AnalyticsLogger.logItemWithParams(appContext, layout, item, builder);
        Logger.debug("layout:" + layout + "\nitem" + item + "\n" + info.toString());
    }

    private void sendAdLoadBroadcast(AdInfo info) {
        // Splash broadcasts fire only for the first attempt or for a retry after a failure. For
        // example, times 1 broadcasts, times 2 with reload count 1 broadcasts, and times 2 after a
        // show-triggered reload with count 0 is silent.
        if (AdUnitType.Ins_splash.name().equals(info.getAdUnit())) {
            if (info.getTimes() == 1 || (info.getTimes() == 2 && info.getReloadCount() != 0)) {
                if (info.getState()) {
                    sendLocalBroadcast("ad_loaded");
                } else {
                    sendLocalBroadcast("ad_failed_to_load");
                }
            }
        } else if (AdUnitType.Native_recommend.name().equals(info.getAdUnit())) {
            if (info.getState()) {
                sendLocalBroadcast("com.bralerix.plugin.ad_load_success");
            }
        }
    }

    public void sendLocalBroadcast(String action) {
        Logger.debug(action);
        // The intent goes through LocalBroadcastManager, so only in-process receivers registered
        // for this action get it, and it carries no extras.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(action));
    }

    private boolean isValidAdUnit(int adUnit) {
        // Valid ordinals run from 0 up to one less than the number of AdUnitType values.
        if (adUnit < 0 || adUnit >= AdUnitType.values().length) {
            Logger.debug("adUnit is invalid:" + adUnit + " ad size is:" + AdUnitType.values().length);
            return false;
        }
        return true;
    }

    /**
     * check if ad load is enabled
     */
    private boolean isAdAvailable() {
        // Both the configuration switch and a live connection are needed; either one missing
        // blocks loads and shows.
        if (!isAdEnabled() || !NetworkUtils.isConnected(appContext)) {
            Logger.debug("cannot show load ad due to : isShowAd:" + isAdEnabled() + "is network connected:" + NetworkUtils.isConnected(appContext));
            return false;
        }
        return true;
    }

    /**
     * getAdUnitId
     */
    public String getAdUnitId(int adUnit) {
        // Null when no preference key was registered for the ordinal.
        return getConfigValue(adUnitKeys.get(adUnit));
    }

    private void resetAdState() {
        // Called only from loadSplashAd, so a new splash cycle always starts unset and not
        // showing.
        loadState = LoadState.UNDEFINED;
        adShowing = false;
    }

    public boolean isAdReady() {
        // A bidder win, BIDDER_LOADED, does not count as ready here.
        return loadState == LoadState.LOADED && !adShowing;
    }

    public boolean isBiddingDisabled() {
        return false;
    }

    public boolean isAdLoading() {
        // True between onAdLoadStarted and the first load result.
        return loadState == LoadState.LOADING;
    }

    public boolean isAdIdle() {
        // True for UNDEFINED, SHOWED, FAILED and both bidder states.
        return loadState != LoadState.LOADING && loadState != LoadState.LOADED;
    }

    public void setStateListener(AdStateListener stateListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.stateListener = stateListener;
    }

    public interface AdStateListener {
        void onReady();
    }

}
