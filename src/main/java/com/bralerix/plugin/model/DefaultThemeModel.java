package com.bralerix.plugin.model;

import android.content.Context;

import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.ad.AdProvider;
import com.nordara.theme.StateHolder;

/**
 * The theme-only and lite modes: the theme applies with no ad, and the callback hears at once
 * that the flow goes on.
 */
public class DefaultThemeModel extends ThemeModel {
    /**
     * Called once the theme has been applied, with no ad in between.
     */
    private final AdCallback callback;

    public DefaultThemeModel(StateHolder state, AdProvider provider, AdCallback callback) {
        super(state);
        this.callback = callback;
    }

    @Override
    public void apply(Context context) {
        // The theme is applied first, so code that onAdDismissed triggers already finds it in
        // place.
        super.apply(context);
        callback.onAdDismissed();
    }
}
