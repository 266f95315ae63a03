package com.bralerix.analytics.core.manager;

import android.content.Context;

/**
 * The application context, for the analytics helpers that are given none.
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is kept instead of the caller's, so no Activity is held.
        // getContext is null until init runs.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
