package com.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.nordara.theme.util.PackageUtils;

/**
 * Package checks and the store page of a package.
 */
public class Navigator {

    /**
     * True when the package is installed.
     */
    public static boolean checkPackage(Context context, String pkgName) {
        return PackageUtils.getPackageInfo(context, pkgName) != null;
    }

    /**
     * True when the package is installed and has a launcher activity to open.
     */
    public static boolean isPackageAvailable(Context context, String pkgName) {
        // An installed package without a launcher activity counts as unavailable.
        return checkPackage(context, pkgName)
                && context.getPackageManager().getLaunchIntentForPackage(pkgName) != null;
    }

    /**
     * Opens the package's store page; target is reported to the store as the referrer source.
     */
    public static boolean open(Context context, String pkgName, String target) {
        // No context or an empty package gives false, and no store is opened.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // The '=' of the referrer is sent as %3D so utm_source stays inside the referrer
        // parameter; target is appended as is.
        return AppLauncher.openStore(context, "https://play.google.com/store/apps/details?id=" + pkgName
                + "&referrer=utm_source%3D" + target);
    }
}
