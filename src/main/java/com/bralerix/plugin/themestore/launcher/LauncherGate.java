/*
 * Decides whether a back action opens the launcher theme store or just finishes the activity,
 * through one process-wide instance created lazily by the holder class. showCount counts launches
 * since the last resetShowCount, and lastShownTime is stamped by recordShown.
 */
package com.bralerix.plugin.themestore.launcher;

import android.app.Activity;
import android.content.Intent;

import com.bralerix.plugin.themestore.activity.LauncherThemeStoreActivity;
import com.bralerix.plugin.themestore.stats.ThemeStoreEvents;

import java.util.concurrent.TimeUnit;

public class LauncherGate {

    private static final long INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(2);

    private int showCount;
    private long lastShownTime;

    private LauncherGate() {
    }

    public void resetShowCount() {
        showCount = 0;
    }

    public void recordShown() {
        lastShownTime = System.currentTimeMillis();
    }

    static LauncherGate getInstance() {
        return Holder.INSTANCE;
    }

    public boolean tryLaunch(Activity activity) {
        ThemeStoreEvents.trackBackClick();
        // Blocks after two launches, or after one if recordShown ran within the last two seconds
        // inclusive; e.g. showCount 1 with 1500 ms elapsed finishes the activity, while 2500 ms
        // opens the store again.
        boolean busy = (showCount >= 2 || (showCount == 1 && System.currentTimeMillis() - lastShownTime <= INTERVAL_MILLIS));
        if (busy) {
            activity.finish();
        } else {
            ThemeStoreEvents.trackBackShow();
            showCount++;
            Intent intent = new Intent(activity, LauncherThemeStoreActivity.class);
            intent.putExtra("use_type", 29);
            activity.startActivity(intent);
        }
        // True is returned in both branches.
        return true;
    }

    private static class Holder {
        private static final LauncherGate INSTANCE = new LauncherGate();
    }
}
