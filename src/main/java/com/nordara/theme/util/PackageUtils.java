/*
 * Static, stateless helpers over the package manager, the input method manager and secure
 * settings. Failures are mostly printed and turned into a fallback value (null, an empty string,
 * -1, or an empty or partial list), so callers must check results.
 */
package com.nordara.theme.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    /**
     * Returns null, not an empty list, when the context or the manager service is null.
     */
    public static List<InputMethodInfo> getInputMethodList(Context context) {
        List<InputMethodInfo> inputMethods = null;
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                inputMethods = imm.getInputMethodList();
            }
        }
        return inputMethods;
    }

    public static String getDefaultInputMethodPackage(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The default IME is stored as an id and is matched against the enabled IMEs' ids to
            // find its package name.
            String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

            if (imm != null) {
                List<InputMethodInfo> imeList = imm.getEnabledInputMethodList();
                for (InputMethodInfo imeInfo : imeList) {
                    if (imeInfo.getId().equals(defaultInputMethod)) {
                        return imeInfo.getPackageName();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // -1 is returned only when the package is not found; other exceptions propagate to the
            // caller.
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();

            List<PackageInfo> packages = new ArrayList<>();
            BufferedReader reader = null;
            try {
                // If the package manager call throws, the list is rebuilt by running the pm shell
                // command and parsing its output.
                Process process = Runtime.getRuntime().exec("pm list packages");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Output lines look like package:name, so the text after the first colon is
                    // the name; a line without a colon is used whole because indexOf gives -1.
                    int i = line.indexOf(':');
                    String packageName = line.substring(i + 1);
                    // Any lookup failure ends the loop, so the list holds only the packages read
                    // before that failure.
                    packages.add(pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES));
                }

                process.waitFor();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return packages;
        }
    }

    public static PackageInfo getPackageInfo(Context context, String pname) {
        PackageInfo pi = null;
        // A null context or a null or empty name returns null without any lookup, and so does a
        // missing package.
        if (context != null && !TextUtils.isEmpty(pname)) {
            try {
                pi = context.getPackageManager().getPackageInfo(pname, PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pi;
    }

}
