/*
 * Returns a country code, preferring the SIM's ISO country over the default locale's country.
 */
package com.nordara.theme.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryCodeResolver {
    public static String getCountryCode(Context context) {
        String countryCode = Locale.getDefault().getCountry();
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simCountryCode = telephonyManager.getSimCountryIso();
                // A null context, a null or empty SIM value, or any telephony exception leaves the
                // locale country in place; neither source is case-normalized.
                if (simCountryCode != null && !simCountryCode.isEmpty()) {
                    countryCode = simCountryCode;
                }
            } catch (Exception e) {
                // Use default country code.
            }
        }
        return countryCode;
    }
}
