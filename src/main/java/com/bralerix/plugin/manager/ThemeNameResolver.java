/*
 * Returns the package name of the keyboard the theme manager currently targets. It falls back to
 * the COOL_KEYBOARD_PACKAGE constant when the refreshed state is null or its package name is
 * empty. The enum gives one shared instance.
 */
package com.bralerix.plugin.manager;

import android.content.Context;
import android.text.TextUtils;

import com.nordara.theme.ThemeManager;
import com.nordara.theme.StateHolder;
import com.nordara.theme.core.config.KeyboardPackages;

public enum ThemeNameResolver {
    INSTANCE;

    private static final String defaultThemeName = KeyboardPackages.COOL_KEYBOARD_PACKAGE;

    public String getThemeName(Context context) {
        StateHolder stateHolder = ThemeManager.getInstance()
                .refreshState(context.getApplicationContext());
        if (stateHolder == null) {
            return defaultThemeName;
        }
        String targetPackageName = stateHolder.getPackageName();

        return TextUtils.isEmpty(targetPackageName) ? defaultThemeName : targetPackageName;
    }

}
