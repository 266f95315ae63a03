/*
 * Reads a boolean setting from the app's default preferences, falling back to the given default.
 */
package net.valleto.common.prefs;

import android.content.Context;

import com.common.util.SharedPrefUtils;

public class PrefUtils {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return SharedPrefUtils.getPreferences(context).getBoolean(key, defaultValue);
    }
}
