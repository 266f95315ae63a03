package com.bralerix.plugin.model;

import android.content.Context;

import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.ad.AdProvider;
import com.nordara.theme.StateHolder;

/**
 * Applies the theme, then shows the provider's ad when it has one; the callback hears the ad, or
 * at once that there is none.
 */
public class ThemeModelWithAd extends ThemeModel {
    /**
     * Asked at apply time, so an ad that loads later still counts.
     */
    private final AdProvider provider;
    private final AdCallback callback;

    public ThemeModelWithAd(StateHolder state, AdProvider provider, AdCallback callback) {
        super(state);
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void apply(Context context) {
        // The theme applies before the ad shows, so a slow or failed ad never holds it back.
        super.apply(context);
        if (provider.isAdAvailable()) {
            provider.showAd(callback);
        } else {
            // With no ad, the dismissal comes at once, so the flow after the ad still runs.
            callback.onAdDismissed();
        }
    }
}
