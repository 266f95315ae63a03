package com.bralerix.analytics.core.common;

/**
 * Flags the tracker copies from its config at start, and how often the client flushes.
 */
public class AnalyticsConstants {
    public static boolean isPreInstalled = false;

    /**
     * DEBUG_MODE also turns on logging in isLoggable and quick uploads in needsQuickUpload.
     */
    public static boolean DEBUG_MODE = false;

    // Flushes closer together than this, in elapsed-realtime milliseconds, are skipped.
    public static long FLUSH_INTERVAL = 60 * 1000L;
}
