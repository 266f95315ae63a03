package com.bralerix.plugin.ad;

import com.bralerix.plugin.manager.AdManager;

/**
 * Gives a screen its ad: the theme-apply interstitial, when ads are on and it has loaded.
 */
public class AdProvider {

    public boolean isEnabled() {
        return AdManager.getInstance().isAdEnabled();
    }

    public boolean isAdAvailable() {
        // Only Ins_active is checked. With ads off this is false even when an ad has loaded.
        return isEnabled() && AdManager.getInstance().isInterstitialLoaded(AdConstants.AdUnitType.Ins_active.ordinal());
    }

    /**
     * True when the ad shows; the callback hears when it is dismissed.
     */
    public boolean showAd(AdCallback callback) {
        return AdManager.getInstance().showInsAd(AdConstants.AdUnitType.Ins_active.ordinal(), callback, false);
    }
}
