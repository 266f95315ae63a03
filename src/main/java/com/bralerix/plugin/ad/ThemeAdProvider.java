/*
 * Decides whether an ad can be shown for the theme-apply step, and shows it through AdManager.
 * PluginConfig.useNativeAd picks the path: native ads use the Native_Theme_Apply unit, then
 * Native_Theme_Apply_Default; otherwise the Ins_active interstitial unit is used.
 */
package com.bralerix.plugin.ad;

import com.bralerix.plugin.PluginConfig;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;

public class ThemeAdProvider extends AdProvider {

    private boolean isAdReady(int adUnit) {
        if (PluginConfig.useNativeAd) {
            return AdManager.getInstance().isNativeAdLoaded(adUnit);
        } else {
            return AdManager.getInstance().isInterstitialLoaded(adUnit);
        }
    }

    @Override
    public boolean isAdAvailable() {
        // On the native path, either native unit being ready is enough, combined with isEnabled().
        if (PluginConfig.useNativeAd) {
            return isEnabled() &&
                    (isAdReady(AdConstants.AdUnitType.Native_Theme_Apply.ordinal())
                            || isAdReady(AdConstants.AdUnitType.Native_Theme_Apply_Default.ordinal()));
        } else {
            return isEnabled() && isAdReady(AdConstants.AdUnitType.Ins_active.ordinal());
        }
    }

    @Override
    public boolean showAd(AdCallback callback) {
        if (PluginConfig.useNativeAd) {
            int adUnitType;
            // Prefers the Native_Theme_Apply unit and falls back to the default unit. When neither
            // is ready, it returns false without showing anything.
            if (isAdReady(AdConstants.AdUnitType.Native_Theme_Apply.ordinal())) {
                adUnitType = AdConstants.AdUnitType.Native_Theme_Apply.ordinal();
            } else if (isAdReady(AdConstants.AdUnitType.Native_Theme_Apply_Default.ordinal())) {
                adUnitType = AdConstants.AdUnitType.Native_Theme_Apply_Default.ordinal();
            } else {
                return false;
            }
            return AdManager.getInstance().showNativeInterstitial(adUnitType, App.getAppContext(), callback);
        } else {
            return AdManager.getInstance().showInsAd(AdConstants.AdUnitType.Ins_active.ordinal(), callback, false);
        }
    }
}
