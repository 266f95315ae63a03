package com.bralerix.plugin.model;

import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.ad.ThemeAdProvider;
import com.nordara.theme.StateHolder;

/**
 * The theme-only mode with ad resources: the theme-apply native ad, else the interstitial.
 */
public class ThemeModelWithAdRes extends ThemeModelWithAd {

    /**
     * Accepts only a ThemeAdProvider; everything else is ThemeModelWithAd's.
     */
    public ThemeModelWithAdRes(StateHolder state, ThemeAdProvider provider, AdCallback callback) {
        super(state, provider, callback);
    }
}
