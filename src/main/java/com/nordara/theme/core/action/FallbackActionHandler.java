/*
 * Action handler whose launch and inherited launchWithExtras both do nothing.
 */
package com.nordara.theme.core.action;

import android.content.Context;

public class FallbackActionHandler extends ActionHandler {

    @Override
    public void launch(Context context, String pkgName) {
        // No action is performed
    }
}
