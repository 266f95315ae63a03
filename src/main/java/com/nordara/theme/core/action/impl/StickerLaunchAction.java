/*
 * Opens another app's launcher activity in a new task, clearing the activities above it, with a
 * currentFragment extra set to sticker.
 */
package com.nordara.theme.core.action.impl;

import android.content.Context;
import android.content.Intent;

import com.nordara.theme.core.action.ActionHandler;

/**
 * Concrete implementation of ActionHandler for launching a keyboard app
 * with its sticker panel selected.
 */
public class StickerLaunchAction extends ActionHandler {

    @Override
    public void launch(Context context, String pkgName) {
        launchStickerPanel(context, pkgName);
    }

    public void launchStickerPanel(Context context, String pkgName) {
        try {
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the exception that follows is caught and only printed.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("currentFragment", "sticker");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
