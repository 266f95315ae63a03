/*
 * Serves as a base activity that shows native interstitial ads through AdManager and fills the ad
 * views of the native ad formats. launchWithAd preloads one ad unit, shows it for a result under
 * the given request code, and plays a splash transition. If loading fails, it tries the fallback
 * unit once. bindInstallAd and bindContentAd register the layout's title, body, call-to-action,
 * icon or image views with the native ad view, fill them from the ad, and attach the ad last.
 */
package com.bralerix.plugin.cleaner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.scary.poker.R;
import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.activity.BaseAdActivity;
import com.bralerix.plugin.manager.AdManager;

import java.util.List;

public class NativeAdActivity extends BaseAdActivity {
    protected final int variant = 1;

    // Loads the ad and shows it; falls back to the second ad unit when loading fails
    protected void launchWithAd(final int requestCode, final int adUnitId, final int fallbackAdUnitId) {
        // Captured because inside the anonymous AdCallback, this refers to the callback rather
        // than the activity.
        final Activity activity = this;

        AdManager.getInstance().preloadNativeAd(this, adUnitId, new AdCallback() {
            @Override
            public void onAdLoaded() {
                AdManager.getInstance().showNativeInterstitialForResult(adUnitId, activity, null, requestCode);

                // Called right after the interstitial is started, so the splash in/out animations
                // apply to that transition.
                overridePendingTransition(R.anim.splash_animation_in, R.anim.splash_animation_out);
            }

            @Override
            public void onAdFailed() {
                AdManager.getInstance().preloadNativeAd(activity, fallbackAdUnitId, new AdCallback() {
                    @Override
                    public void onAdLoaded() {
                        AdManager.getInstance().showNativeInterstitialForResult(fallbackAdUnitId, activity, null, requestCode);

                        overridePendingTransition(R.anim.splash_animation_in, R.anim.splash_animation_out);
                    }

                    @Override
                    public void onAdFailed() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed(boolean hidden) {
                    }

                    @Override
                    public void onAdImpression() {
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
            public void onAdClosed(boolean hidden) {
            }

            @Override
            public void onAdImpression() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected static void bindInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        ad.getVideoController();

        // The subviews are registered with the ad view before setNativeAd, so clicks and
        // impressions on them are tracked. The layout must supply these ids with TextView and
        // ImageView types, or the casts below fail.
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta_btn));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_image));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

        // Attaching the ad comes last, after every asset view is registered and filled.
        adView.setNativeAd(ad);
    }

    protected static void bindContentAd(NativeContentAd ad, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setImageView(adView.findViewById(R.id.ad_image));
        adView.setBodyView(adView.findViewById(R.id.ad_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta_btn));
        adView.setLogoView(adView.findViewById(R.id.ad_icon));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

        List<NativeAd.Image> images = ad.getImages();
        // Only the first image is used; with an empty list the image view keeps whatever it showed
        // before.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = ad.getLogo();
        if (logoImage == null) {
            // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift when
            // an ad has no logo.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
    }
}
