package com.bralerix.analytics.core.manager;

import android.app.AlarmManager;

/**
 * A metadata bundle of one launch type is sent at most once in metaEventInterval milliseconds.
 */
public class MetaEventConfig {
    private static final MetaEventConfig instance = new MetaEventConfig();

    /**
     * One day by default. The field is public and mutable, so callers can change the interval at
     * runtime.
     */
    public long metaEventInterval = AlarmManager.INTERVAL_DAY;

    public static MetaEventConfig getInstance() {
        return instance;
    }
}
