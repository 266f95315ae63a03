/*
 * Tells another package about this theme pack by broadcasting an intent whose action is that
 * package's name, carrying this app's package, its display name and a show_toast flag. launch
 * sends the flag as false, and launchWithExtras takes it from the bundle.
 */
package com.nordara.theme.core.action.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.nordara.theme.ResourceIds;
import com.nordara.theme.core.action.ActionHandler;

/**
 * Concrete implementation of ActionHandler that sends a broadcast intent
 * to notify other apps about theme-related interactions.
 */
public class ThemeBroadcastAction extends ActionHandler {

    @Override
    public void launch(Context context, String pkgName) {
        sendThemeBroadcast(context, pkgName, false);
    }

    @Override
    public void launchWithExtras(Context context, String pkgName, Bundle extras) {
        // Check if we should show a toast
        boolean showToast = extras != null && extras.containsKey("show_toast") ? 
                extras.getBoolean("show_toast") : false;
        
        // A missing bundle or key means no toast is requested.
        sendThemeBroadcast(context, pkgName, showToast);
    }

    private void sendThemeBroadcast(Context context, String pkgName, boolean showToast) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("themepackname", context.getPackageName());

        // This default is kept when app_name is not found in resources.
        String themeName = "Theme";
        try {
            themeName = context.getString(ResourceIds.StringIds.app_name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        broadcastIntent.putExtra("themename", themeName);
        broadcastIntent.putExtra("show_toast", showToast);

        // Receivers must register the target package name as their action string to get this
        // broadcast.
        broadcastIntent.setAction(pkgName);
        context.sendBroadcast(broadcastIntent);
    }
}
