/*
 * Starts the target package's launcher activity in a new task, clearing the activities above it,
 * and passes it this pack's package name and display name with a fromtheme flag.
 */
package com.nordara.theme.core.action.theme;

import android.content.Context;
import android.content.Intent;

import com.nordara.theme.ResourceIds;
import com.nordara.theme.core.action.ActionHandler;

/**
 * Concrete implementation of ActionHandler that launches the keyboard app
 * and passes this theme pack's package and name to it.
 */
public class ThemeLaunchAction extends ActionHandler {

    @Override
    public void launch(Context context, String pkgName) {
        launchThemeApp(context, pkgName);
    }

    public void launchThemeApp(Context context, String pkgName) {
        Intent intent = new Intent();
        try {
            // Replaces the empty intent built above; if there is no launcher activity the result
            // is null, setFlags throws, and the outer catch prints the exception.
            intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromtheme", true);
            intent.putExtra("themepackname", context.getPackageName());

            String themeName = "Theme";
            // Any failure to read app_name keeps the default name.
            try {
                themeName = context.getString(ResourceIds.StringIds.app_name);
            } catch (Exception e) {
                // Use default theme name
            }
            intent.putExtra("themename", themeName);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
