package com.bralerix.plugin.activity;

/**
 * The splash's interstitial when the bidder took part; it shows AdmobNativeManager's ad as
 * AdmobInterstitialActivity does.
 */
public class AdmobBrandInterstitialAcitivity extends AdmobInterstitialActivity {
}
