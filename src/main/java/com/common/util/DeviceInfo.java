/*
 * Reads device details: language, Android ID, SIM or locale country, and a device id derived from
 * the Android ID and the Wi-Fi MAC address. Each public method answers a null context with a
 * placeholder or fallback rather than throwing.
 */
package com.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfo {
    public static final String getLanguage(Context context) {
        return context == null? "null" : context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Any exception, including a null context reaching getMacAddress, leaves the result as the
     * empty string.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            deviceId = Hasher.hash(getAndroidId(context) + getMacAddress(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Needs a non-null context; missing connection info yields "" so only the Android ID part
     * remains.
     */
    private static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        }
        return wifiInfo.getMacAddress();
    }

    /**
     * A null context and a null setting both give "", which getDeviceId concatenates unchanged.
     */
    public static String getAndroidId(Context context) {
        String id = "";
        if (context != null) {
            id = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (id == null) {
                id = "";
            }
        }
        return id;
    }

    /**
     * The SIM country wins when non-empty; otherwise, or if the telephony lookup throws, the
     * default locale's country is returned.
     */
    public static String getCountryCode(Context context) {
        String countryCode = Locale.getDefault().getCountry();
        try {
            if (context != null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simCountry = tm.getSimCountryIso();
                if (simCountry != null && !simCountry.isEmpty()) {
                    return simCountry;
                }
            }
        } catch (Exception ignored) {
        }
        return countryCode;
    }
}
