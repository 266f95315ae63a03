/*
 * Sets up the package manager and input method manager shadows to look like a device with given
 * keyboards installed, enabled and chosen as default, and rebuilds ThemeManager over them. reset
 * hands the static enabled list to the manager's shadow as both the enabled and the full input
 * method list, and enable only adds to that list. reset is therefore run first in each test.
 * install and uninstall broadcast the package change and idle the main looper, so the app's
 * receivers have run when they return.
 */
package com.nordara.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Sets up installed keyboards, enabled input methods and the default one, as the device has them. */
public class Keyboards {
    /**
     * Shared by all tests; reset clears it.
     */
    private static final List<InputMethodInfo> enabled = new ArrayList<>();

    /** A fresh ThemeManager over the packages installed now. */
    public static void reset() throws Exception {
        enabled.clear();
        shadowOf(imm()).setEnabledInputMethodInfoList(enabled);
        shadowOf(imm()).setInputMethodInfoList(enabled);
        // Clears the private initialized flag by reflection, so InstalledPackages scans the
        // packages again when ThemeManager.init runs.
        Field initialized = InstalledPackages.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(InstalledPackages.getInstance(), false);
        ThemeManager.getInstance().init(app());
    }

    /** Leaves ThemeManager no keyboard source, the state of a device where it finds none: 0. */
    public static void noSources() {
        // ThemeManagerTest shows refreshState giving state 0 with an empty package once the
        // providers are gone.
        ThemeManager.getInstance().providers.clear();
    }

    public static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
        // Registers a MAIN/LAUNCHER entry named pkg + ".Main" for the package, so launch-intent
        // lookups for it find an activity.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        // The broadcast and the idle let the package receivers see the new package before the test
        // goes on.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static void uninstall(String pkg) {
        // Mirrors install: removal, broadcast, then idle so receivers have run.
        shadowOf(app().getPackageManager()).removePackage(pkg);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Installs the package and enables it as an input method; the first one made default is the default. */
    public static InputMethodInfo enable(String pkg, int versionCode) {
        install(pkg, versionCode);
        // The id of this input method is built from the package and the ".Ime" class name;
        // makeDefault stores that id.
        InputMethodInfo ime = new InputMethodInfo(pkg, pkg + ".Ime", pkg, null);
        enabled.add(ime);
        return ime;
    }

    public static void makeDefault(InputMethodInfo ime) {
        // Enabled but not default gives state 3 in ThemeManagerTest, and this setting is what
        // turns it into a default.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static InputMethodManager imm() {
        return (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
