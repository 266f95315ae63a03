package com.bralerix.analytics.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bralerix.analytics.core.manager.ContextHolder;
import com.common.util.PrefsReader;

import java.util.Arrays;
import java.util.List;

/**
 * The blacklist, the stored session key and launch times, and the upload pace.
 */
public class CommonUtils {

    /**
     * All the tracker's stored state shares the one private "analytics" preferences file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
    }

    /**
     * The setting "analytics_blacklist" lists, comma-separated, what is never reported: a
     * category, "category/action" or "category/action/label".
     */
    public static boolean isInBlackList(Context context, String category, String action, String label) {
        String setting = PrefsReader.getString(context, "analytics_blacklist");
        if (TextUtils.isEmpty(setting)) {
            return false;
        }
        // Entries match whole and case-sensitively, and split keeps spaces, so "a, b" yields " b"
        // with its leading space.
        List<String> entries = Arrays.asList(setting.split(","));
        // With a null label the last form becomes "category/action/null".
        return entries.contains(category) || entries.contains(category + "/" + action)
                || entries.contains(category + "/" + action + "/" + label);
    }

    /**
     * A metadata bundle is listed as "meta_event/" followed by its launch type.
     */
    public static boolean isInBlackList(Bundle metadata) {
        return isInBlackList(ContextHolder.getInstance().getContext(), "meta_event",
                metadata.getString("launch_type"), null);
    }

    public static String getSessionKey(Context context) {
        // Empty string when no key was ever saved.
        return prefs(context).getString("session_key", "");
    }

    public static void saveSessionKey(Context context, String sessionKey) {
        // apply writes to disk later, but a read in this process right after already sees the new
        // key.
        prefs(context).edit().putString("session_key", sessionKey).apply();
    }

    public static long getLastLaunchTime(Context context, String launchType, long defaultTime) {
        // Each launch type has its own key: type "x" is stored under "last_launch_x".
        return prefs(context).getLong("last_launch_" + launchType, defaultTime);
    }

    public static void saveLastLaunchTime(Context context, String launchType, long time) {
        prefs(context).edit().putLong("last_launch_" + launchType, time).apply();
    }

    public static boolean isLoggable(String tag) {
        // Debug mode logs whatever level the tag is set to.
        return AnalyticsConstants.DEBUG_MODE || Log.isLoggable(tag, Log.VERBOSE);
    }

    // A debug build uploads within seconds rather than within the hour.
    public static boolean needsQuickUpload() {
        return AnalyticsConstants.DEBUG_MODE;
    }
}
