package com.nordara.theme.core.action;

import android.content.Context;
import android.os.Bundle;

/**
 * Abstract base class for action handlers that execute the appropriate
 * keyboard action based on the current state and configuration.
 */
public abstract class ActionHandler {

    /**
     * Launches the action for the given context and package.
     *
     * @param context The context to use for launching the action
     * @param pkgName The package name to use in the action
     */
    public abstract void launch(Context context, String pkgName);

    /**
     * Optional: Launch with extra parameters.
     * Override this method if the action needs additional parameters.
     *
     * @param context The context to use for launching the action
     * @param pkgName The package name to use in the action
     * @param extras Bundle containing any additional parameters
     */
    public void launchWithExtras(Context context, String pkgName, Bundle extras) {
        // Does nothing by default
    }
}
