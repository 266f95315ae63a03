/*
 * Loads AdMob native ads and keeps the latest one in one shared instance, then binds it into views
 * and starts the screens that show it. loadBanner reads the banner unit from preferences and
 * either hands the request to AdManager or calls loadNativeAd. loadNativeAd starts a request
 * through createAdLoader and, if that request fails, retries once on the Ins_splash unit. Each
 * successful load stores the ad in nativeAd, which both show methods check before starting their
 * activities. wrapNativeAd fills a caller-supplied layout with an ad's assets.
 */
package com.bralerix.plugin.ad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.PrefsReader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.scary.poker.R;
import com.bralerix.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;

public class AdmobNativeManager {

    /**
     * Holds the builder of the primary request only; the builder of the fallback request is not
     * kept.
     */
    private AdLoader.Builder loader;
    /**
     * Latest loaded ad of either format; each new load replaces it, and no code here resets it to
     * null.
     */
    private NativeAd nativeAd;
    private static AdmobNativeManager instance;

    /**
     * Takes the ad unit from preferences rather than from a parameter, and reports every outcome
     * through the callback.
     */
    public static void loadBanner(AdCallback callback) {
        // A null callback is replaced so the listeners below can call it without null checks.
        if (callback == null) {
            callback = new AdCallback();
        }

        String bannerAdID = getConfigValue("banner_ad_unit_id");
        // 如果配置为空,改用 Ins_splash 广告位
        if (TextUtils.isEmpty(bannerAdID)) {
            AdManager.getInstance().loadAdUnit(AdConstants.AdUnitType.Ins_splash.ordinal(), callback);
            return;
        }

        AdmobNativeManager.getInstance().loadNativeAd(App.getAppContext(), bannerAdID, callback);
    }

    /**
     * Returns null without reading preferences when the key is null or empty; otherwise returns
     * whatever PrefsReader stores for that key.
     */
    public static String getConfigValue(String key) {
        if (TextUtils.isEmpty(key))
            return null;
        return PrefsReader.getString(App.getAppContext(), key);
    }

    public void loadNativeAd(Context context, String unitId, final AdCallback callback) {
        // An empty unit id starts no request and fires no callback at all, not even onAdRequested.
        if (!TextUtils.isEmpty(unitId)) {
            loader = createAdLoader(context, unitId
                    , new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            // The ad is stored before the callback runs, so the callback can
                            // already read it through getNativeAd().
                            nativeAd = nativeAppInstallAd;
                            callback.onAdLoaded();
                        }
                    }, new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            nativeAd = nativeContentAd;
                            callback.onAdLoaded();
                        }
                    }, new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            callback.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);

                            // A failure on the primary unit triggers exactly one retry on the
                            // Ins_splash unit. The retry's own failure handler reports onAdFailed
                            // instead of retrying again, so the chain stops there.
                            String fallbackUnitId = AdManager.getInstance().getAdUnitId(AdConstants.AdUnitType.Ins_splash.ordinal());
                            createAdLoader(context, fallbackUnitId
                                    , new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                                        @Override
                                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                                            nativeAd = nativeAppInstallAd;
                                            callback.onAdLoaded();
                                        }
                                    }, new NativeContentAd.OnContentAdLoadedListener() {
                                        @Override
                                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                                            nativeAd = nativeContentAd;
                                            callback.onAdLoaded();
                                        }
                                    }, new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            callback.onAdClosed();
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            super.onAdFailedToLoad(i);
                                            // This is the only place where onAdFailed fires; a
                                            // failure on the primary unit alone is never reported
                                            // to the callback.
                                            callback.onAdFailed();
                                        }

                                        @Override
                                        public void onAdLeftApplication() {
                                            super.onAdLeftApplication();
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                        }

                                        @Override
                                        public void onAdOpened() {
                                            super.onAdOpened();
                                            callback.onAdOpened();
                                        }
                                    });
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            callback.onAdOpened();
                        }
                    }
            );
            // Fires as soon as the request has started, before any load or failure result arrives,
            // because loading is asynchronous.
            callback.onAdRequested(true);
        }
    }

    /**
     * Created lazily on first use, and the same object is returned afterwards.
     */
    public static AdmobNativeManager getInstance() {
        if (instance == null) {
            instance = new AdmobNativeManager();
        }
        return instance;
    }


    /**
     * Null until the first successful load.
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * 创建Admob的loader
     */
    public static AdLoader.Builder createAdLoader(Context applicationContext, String unitId
            , NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdLoadedListener
            , NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener
            , AdListener adListener) {
        // Uses ad choice placement 3 for every request made through this method.
        return createAdLoaderWithChoices(applicationContext, unitId
                , appInstallAdLoadedListener
                , contentAdLoadedListener
                , adListener
                , 3
        );
    }

    /**
     * 创建Loader,可以设置ADchoice位置
     */
    public static AdLoader.Builder createAdLoaderWithChoices(Context applicationContext,
                                                             String unitId,
                                                             NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdLoadedListener,
                                                             NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener,
                                                             AdListener adListener,
                                                             int adChoiceLocation
    ) {
        // Values outside 0..3 are forced to 3. For example, -1 and 5 both become 3, while 2 is
        // kept.
        if (adChoiceLocation < 0 || adChoiceLocation > 3) {
            adChoiceLocation = 3;
        }

        AdLoader.Builder builder = new AdLoader.Builder(applicationContext, unitId);
        if (builder != null) {
            // Each request asks for a single image and starts video muted.
            NativeAdOptions options = new NativeAdOptions.Builder()
                    .setRequestMultipleImages(false)
                    .setVideoOptions(
                            new VideoOptions.Builder()
                                    .setStartMuted(true)
                                    .build()
                    )
                    .setAdChoicesPlacement(adChoiceLocation)
                    .build();

            // Builds and starts the request here, so the returned builder belongs to a load that
            // is already running. The given listeners receive the events of this one request.
            builder.forAppInstallAd(appInstallAdLoadedListener)
                    .forContentAd(contentAdLoadedListener)
                    .withAdListener(adListener)
                    .withNativeAdOptions(options)
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
        return builder;
    }

    // 包装成自定义View
    public static View wrapNativeAd(Context c, Object nativeAd, View customView) {
        try {
            // The custom layout fills the ad view that wraps it.
            customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Only app-install and content ads are handled; any other object, including null,
            // falls through and returns null.
            if (nativeAd instanceof NativeAppInstallAd) {
                final NativeAppInstallAdView adView = new NativeAppInstallAdView(c);
                adView.addView(customView);
                // The title, call-to-action and body views are used without null checks. If the
                // layout lacks one of them, the exception is caught below and the method returns
                // null.
                TextView title = (TextView) customView.findViewById(R.id.nativeAdTitle);
                title.setText(((NativeAppInstallAd) nativeAd).getHeadline());
                ImageView icon = (ImageView) customView.findViewById(R.id.nativeAdIcon);
                NativeAd.Image img = ((NativeAppInstallAd) nativeAd).getIcon();
                // The icon is optional: it is skipped when the ad has no icon or the layout has no
                // icon view.
                if (img != null && icon != null) {
                    icon.setImageDrawable(img.getDrawable());
                }
                TextView callToAction = (TextView) customView.findViewById(R.id.nativeAdCallToAction);
                callToAction.setText(((NativeAppInstallAd) nativeAd).getCallToAction());
                TextView body = (TextView) customView.findViewById(R.id.nativeAdBody);
                body.setText(((NativeAppInstallAd) nativeAd).getBody());
                ImageView imageView = (ImageView) customView.findViewById(R.id.nativeAdImg);
                // Only the first image is shown, even when the ad carries more than one.
                if (((NativeAppInstallAd) nativeAd).getImages() != null && !((NativeAppInstallAd) nativeAd).getImages().isEmpty()) {
                    if (imageView != null) {
                        NativeAd.Image image = ((NativeAppInstallAd) nativeAd).getImages().get(0);
                        imageView.setImageDrawable(image.getDrawable());
                    }
                }
                // Tells the ad view which child shows which asset. A missing icon or image view is
                // passed as null.
                adView.setHeadlineView(title);
                adView.setIconView(icon);
                adView.setImageView(imageView);
                adView.setCallToActionView(callToAction);
                adView.setBodyView(body);

                MediaView videoView = (MediaView) customView.findViewById(R.id.nativeAdMedia);
                // The media view is registered only when the ad actually has video content.
                if (videoView != null && ((NativeAppInstallAd) nativeAd).getVideoController().hasVideoContent()) {
                    adView.setMediaView(videoView);
                }

                // The ad is attached later on the UI thread, after this method has returned the
                // view with all asset views assigned.
                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        adView.setNativeAd((NativeAppInstallAd) nativeAd);
                    }
                });
                return adView;
            } else if (nativeAd instanceof NativeContentAd) {
                // Content ads show their logo in the icon slot and never register a media view.
                final NativeContentAdView adView = new NativeContentAdView(c);
                adView.addView(customView);
                TextView title = (TextView) customView.findViewById(R.id.nativeAdTitle);
                title.setText(((NativeContentAd) nativeAd).getHeadline());
                ImageView icon = (ImageView) customView.findViewById(R.id.nativeAdIcon);
                NativeAd.Image img = ((NativeContentAd) nativeAd).getLogo();
                if (img != null && icon != null) {
                    icon.setImageDrawable(img.getDrawable());
                }
                TextView callToAction = (TextView) customView.findViewById(R.id.nativeAdCallToAction);
                callToAction.setText(((NativeContentAd) nativeAd).getCallToAction());
                TextView body = (TextView) customView.findViewById(R.id.nativeAdBody);
                body.setText(((NativeContentAd) nativeAd).getBody());
                ImageView imageView = (ImageView) customView.findViewById(R.id.nativeAdImg);
                if (((NativeContentAd) nativeAd).getImages() != null && !((NativeContentAd) nativeAd).getImages().isEmpty()) {
                    if (imageView != null) {
                        NativeAd.Image image = ((NativeContentAd) nativeAd).getImages().get(0);
                        imageView.setImageDrawable(image.getDrawable());
                    }
                }
                adView.setHeadlineView(title);
                adView.setLogoView(icon);
                adView.setImageView(imageView);
                adView.setCallToActionView(callToAction);
                adView.setBodyView(body);

                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        adView.setNativeAd((NativeContentAd) nativeAd);
                    }
                });
                return adView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks only that some native ad has been loaded. NEW_TASK is needed because the context may
     * not be an Activity.
     */
    public static boolean showAdmobInterstitial(Context context) {
        if (AdmobNativeManager.getInstance().getNativeAd() != null) {
            Intent intent = new Intent(context, AdmobInterstitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Same check as showAdmobInterstitial, but starts the brand interstitial screen.
     */
    public static boolean showAdmobBrandInterstitial(Context context) {
        if (AdmobNativeManager.getInstance().getNativeAd() != null) {
            Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
