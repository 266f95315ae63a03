package com.nordara.theme.core.action;

import android.content.Context;

import com.common.util.Navigator;

/**
 * Used for state 2: the default keyboard is installed but older than its priority, so its store
 * page is opened for the update.
 */
public class SecondaryActionHandler extends ActionHandler {

    @Override
    public void launch(Context context, String pkgName) {
        // "update" is the referrer source reported to the store.
        Navigator.open(context, pkgName, "update");
    }
}
