package com.bralerix.plugin.themestore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.bralerix.plugin.badge.BadgeUpdater;
import com.bralerix.plugin.badge.launcher.LauncherBadgeUpdater;
import com.bralerix.plugin.manager.App;

import java.util.Collections;
import java.util.List;

/**
 * The theme store's badge on the app's launcher icon.
 */
public class ThemeStoreShortcutHelper {
    /**
     * Tried in order. Supporting another launcher means adding an updater here.
     */
    private static final List<BadgeUpdater> updaters = Collections.<BadgeUpdater>singletonList(new LauncherBadgeUpdater());
    private static int badgeCount;

    /**
     * Sets count on the icon through the updater of the current home launcher; false when none
     * serves it. 0 clears the badge.
     */
    public static boolean setBadgeCount(int count) {
        // Stored before any check, so hasBadge follows the count even when no launcher shows it.
        badgeCount = count;
        Context context = App.getAppContext();
        PackageManager manager = context.getPackageManager();
        ResolveInfo home = manager.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                PackageManager.MATCH_DEFAULT_ONLY);
        Intent launch = manager.getLaunchIntentForPackage(context.getPackageName());
        if (home == null || launch == null) {
            return false;
        }
        for (BadgeUpdater updater : updaters) {
            // The first updater that lists the home launcher and succeeds wins. One that throws
            // lets the next one try.
            if (updater.getSupportedPackages().contains(home.activityInfo.packageName)) {
                try {
                    updater.updateBadge(context, launch.getComponent(), count);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static void clearBadgeCount() {
        setBadgeCount(0);
    }

    /**
     * True while a red dot waits on the theme store.
     */
    public static boolean hasBadge() {
        return badgeCount > 0;
    }
}
