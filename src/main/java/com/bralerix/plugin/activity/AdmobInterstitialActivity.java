/*
 * onCreate picks the ad, wraps it in the bidder layout through AdmobNativeManager, and places the
 * result in the interstitial layout's container.
 */
package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.ad.AdmobNativeManager;
import com.bralerix.plugin.manager.AdManager;
import com.google.android.gms.ads.formats.NativeAd;
import com.ikeyboard.theme.scary.poker.R;

/**
 * Shows a loaded AdMob native ad full screen: the one AdManager holds for the unit in
 * EXTRA_KEY_NATIVE_AD_ID, or else the one AdmobNativeManager holds. Closing gives RESULT_OK.
 */
public class AdmobInterstitialActivity extends BaseAdActivity {
    public static final String EXTRA_KEY_NATIVE_AD_ID = "EXTRA_KEY_NATIVE_AD_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which selects AdmobNativeManager's ad instead of one polled
        // from AdManager.
        int adUnit = getIntent().getIntExtra(EXTRA_KEY_NATIVE_AD_ID, -1);
        NativeAd nativeAd = adUnit >= 0 ? AdManager.getInstance().pollNativeAd(adUnit)
                : AdmobNativeManager.getInstance().getNativeAd();
        View content = View.inflate(this, R.layout.activity_bidder_native_ad, null);
        View adView = AdmobNativeManager.wrapNativeAd(this, nativeAd, content);
        // With no usable ad the screen closes before any layout is set and without setting
        // RESULT_OK, so the caller sees the default canceled result.
        if (adView == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_admob_interstitial);
        ((ViewGroup) findViewById(R.id.ad_container)).addView(adView);
        // The cancel button lives in the inflated bidder content, not in the interstitial layout,
        // so it is looked up there.
        content.findViewById(R.id.nativeAdCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
