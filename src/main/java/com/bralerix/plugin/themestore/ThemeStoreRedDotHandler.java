package com.bralerix.plugin.themestore;

import android.content.Context;

import com.bralerix.plugin.themestore.stats.ThemeEventTracker;
import com.smartcross.app.SmartCross;

/**
 * Puts SmartCross's red dot on the launcher icon as the theme store's badge.
 */
public class ThemeStoreRedDotHandler implements SmartCross.RedDotHandler {

    @Override
    public void onRedDot(Context context, int count) {
        // Arrival is always counted; showing is counted only when a launcher updater took the
        // count.
        ThemeEventTracker.trackReddotArrive();
        if (ThemeStoreShortcutHelper.setBadgeCount(count)) {
            ThemeEventTracker.trackReddotShow();
        }
    }
}
