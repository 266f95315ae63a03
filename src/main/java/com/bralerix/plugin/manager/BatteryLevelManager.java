package com.bralerix.plugin.manager;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery level in percent, as last read by refresh.
 */
public class BatteryLevelManager {
    /**
     * Made with the class, so every caller shares one level.
     */
    private static final BatteryLevelManager instance = new BatteryLevelManager();
    private int level = -1;

    public static BatteryLevelManager getInstance() {
        return instance;
    }

    /**
     * Reads the battery's sticky broadcast; -1 while the level is unknown.
     */
    public void refresh() {
        // A null receiver registers nothing and only returns the sticky ACTION_BATTERY_CHANGED
        // intent; that intent is null when none has been sent.
        Intent battery = App.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Multiplies before dividing so integer division keeps the precision: level 45 of
            // scale 50 gives 90. A scale of 0 or less gives -1 instead of a division by zero.
            level = scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / scale : -1;
        }
    }
}
