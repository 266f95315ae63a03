package com.nordara.theme.core.action.impl;

import android.content.Context;
import android.content.Intent;

import com.nordara.theme.core.action.ActionHandler;

/**
 * Concrete implementation of ActionHandler that launches a keyboard app
 * by starting its main activity with specific flags.
 */
public class LaunchAppAction extends ActionHandler {

    @Override
    public void launch(Context context, String pkgName) {
        launchApp(context, pkgName);
    }

    public void launchApp(Context context, String pkgName) {
        try {
            // Returns null when the package has no launcher activity. The resulting
            // NullPointerException is caught, so the launch is silently skipped.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Marks the launch as coming from a sound pack.
            intent.putExtra("from_third_sound", true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
