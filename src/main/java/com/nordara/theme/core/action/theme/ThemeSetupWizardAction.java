/*
 * Starts an activity inside the target package through an implicit intent with a fixed
 * setup-wizard action and the default category. It passes this pack's package name, display name
 * and a fromtheme flag.
 */
package com.nordara.theme.core.action.theme;

import android.content.Context;
import android.content.Intent;

import com.nordara.theme.ResourceIds;
import com.nordara.theme.core.action.ActionHandler;

/**
 * Concrete implementation of ActionHandler that launches the setup wizard activity
 * of the keyboard app.
 */
public class ThemeSetupWizardAction extends ActionHandler {

    @Override
    public void launch(Context context, String pkgName) {
        launchSetupWizard(context, pkgName);
    }

    public void launchSetupWizard(Context context, String pkgName) {
        Intent intent = new Intent();

        try {
            intent = new Intent();
            // Restricting the intent to pkgName lets only that package's activities match the
            // action; if none does, startActivity throws and the exception is printed.
            intent.setPackage(pkgName);
            intent.setAction("com.nordara.keyboard.kika.action.SETUP_WIZARD");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("fromtheme", true);
            intent.putExtra("themepackname", context.getPackageName());

            String themeName = "Theme";
            // Any resource error falls back to the default name.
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
