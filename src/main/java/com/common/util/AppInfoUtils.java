package com.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.nordara.theme.util.PackageUtils;

public class AppInfoUtils {

    /**
     * The package of the input method the user has chosen, or "" when none is set.
     */
    public static String getCurrentImeName(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The setting holds a flattened component name (package/class); an absent or unparsable
        // value gives "".
        ComponentName ime = id == null ? null : ComponentName.unflattenFromString(id);
        return ime == null ? "" : ime.getPackageName();
    }

    public static int getAppVersionCode(Context context) {
        // This app's own version code, read the same way as any other package's.
        return PackageUtils.getVersionCode(context, context.getPackageName());
    }

    /**
     * -1 when the package is not installed.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        return PackageUtils.getVersionCode(context, packageName);
    }
}
