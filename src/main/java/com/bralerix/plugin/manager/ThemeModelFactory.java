/*
 * Chooses which ThemeModel variant to build from the refreshed theme state and the PluginConfig
 * flags.
 */
package com.bralerix.plugin.manager;

import android.support.annotation.NonNull;

import com.nordara.theme.ThemeManager;
import com.nordara.theme.StateHolder;
import com.bralerix.plugin.PluginConfig;
import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.ad.AdProvider;
import com.bralerix.plugin.ad.ThemeAdProvider;
import com.bralerix.plugin.model.DefaultThemeModel;
import com.bralerix.plugin.model.ThemeModel;
import com.bralerix.plugin.model.ThemeModelWithAd;
import com.bralerix.plugin.model.ThemeModelWithAdRes;

public class ThemeModelFactory {

    /**
     * State 4 gives an ad-backed model: DefaultThemeModel in theme-only or lite mode, otherwise
     * ThemeModelWithAd. Any other state gives ThemeModelWithAdRes only when ad resources and
     * theme-only mode are both on. Otherwise it gives a plain ThemeModel that never receives
     * callback.
     */
    public static ThemeModel createModel(@NonNull AdCallback callback) {
        StateHolder state = ThemeManager.getInstance().refreshState(App.getAppContext());
        ThemeModel model;
        if (state.getState() == 4) {
            if (PluginConfig.themeOnlyMode || PluginConfig.liteMode) {
                model = new DefaultThemeModel(state, new AdProvider(), callback);
            } else {
                model = new ThemeModelWithAd(state, new AdProvider(), callback);
            }
        } else if (PluginConfig.adResourceEnabled && PluginConfig.themeOnlyMode && state.getState() != 4) {
            model = new ThemeModelWithAdRes(state, new ThemeAdProvider(), callback);
        } else {
            model = new ThemeModel(state);
        }
        return model;
    }
}
