package com.common.util;

import android.content.Context;

/**
 * Reads a setting: the value stored under the key, or else the shipped string resource of the
 * same name, or null when neither exists.
 */
public class PrefsReader {

    public static String getString(Context context, String key) {
        // getIdentifier gives 0 when the app has no string of that name.
        int shippedId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        String shipped = shippedId == 0 ? null : context.getString(shippedId);
        // A stored value wins over the shipped one.
        return SharedPrefUtils.getPreferences(context).getString(key, shipped);
    }
}
