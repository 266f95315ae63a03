package com.common.util;

import org.robolectric.RuntimeEnvironment;

/** Stores a setting, as the user or a config push would, over the shipped value. */
public class Prefs {
    public static void put(String key, String value) {
        // commit writes synchronously, so the value is stored before the code under test reads it.
        SharedPrefUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPrefUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
    }
}
