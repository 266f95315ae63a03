/*
 * Action handler that ignores launch; the dispatcher requests it for unlisted states.
 */
package com.nordara.theme.core.action;

import android.content.Context;

public class NoOpActionHandler extends ActionHandler {

    @Override
    public void launch(Context context, String pkgName) {
        // No operation to perform
    }
}
