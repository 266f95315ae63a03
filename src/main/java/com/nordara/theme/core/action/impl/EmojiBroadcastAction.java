/*
 * Announces this emoji pack to another package by broadcasting an intent whose action is that
 * package's name. Both launch paths end in sendEmojiBroadcast: launch always sends show_toast as
 * false, while launchWithExtras reads it from the bundle that dispatchWithToast supplies.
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
 * to notify other apps that an Emoji keyboard is being interacted with.
 */
public class EmojiBroadcastAction extends ActionHandler {

    @Override
    public void launch(Context context, String pkgName) {
        sendEmojiBroadcast(context, pkgName, false);
    }

    @Override
    public void launchWithExtras(Context context, String pkgName, Bundle extras) {
        // Check if we should show a toast
        boolean showToast = extras != null && extras.containsKey("show_toast") ? 
                extras.getBoolean("show_toast") : false;

        // A null bundle, or one without the show_toast key, yields false.
        sendEmojiBroadcast(context, pkgName, showToast);
    }

    public void sendEmojiBroadcast(Context context, String pkgName, boolean showToast) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("emojipackname", context.getPackageName());

        // This fallback name is kept when the app_name string resource cannot be found.
        String themeName = "Emoji";
        try {
            themeName = context.getString(ResourceIds.StringIds.app_name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        broadcastIntent.putExtra("emojiname", themeName);
        broadcastIntent.putExtra("show_toast", showToast);

        // The target package name serves as the broadcast action, so receivers must filter on that
        // exact action string to get it.
        broadcastIntent.setAction(pkgName);
        context.sendBroadcast(broadcastIntent);
    }

}
