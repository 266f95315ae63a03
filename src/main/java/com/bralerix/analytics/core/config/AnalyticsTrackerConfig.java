package com.bralerix.analytics.core.config;

import android.content.Context;

import java.util.UUID;

/**
 * Settings of the running tracker. Each start opens a new session with its own key.
 */
public class AnalyticsTrackerConfig {
    public static String APP_KEY;
    public static String APP_SECRET;
    public static String APP_CHANNEL;
    public static boolean FULL_VERSION;
    public static String INSTALLED_PKG_REG_EXPR;
    public static String USER_ID;
    public static long LAST_FLUSH_TIME = 0;

    private static String sessionKey;

    public static void setup(Context context) {
        // A new random UUID on every call, so calling setup again starts another session.
        // getSessionKey is null before the first call.
        sessionKey = UUID.randomUUID().toString();
    }

    public static String getSessionKey() {
        return sessionKey;
    }
}
