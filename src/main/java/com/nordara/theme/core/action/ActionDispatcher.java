package com.nordara.theme.core.action;

import android.content.Context;
import android.os.Bundle;

import com.nordara.theme.StateHolder;
import com.nordara.theme.core.KeyboardType;
import com.nordara.theme.core.action.impl.EmojiBroadcastAction;
import com.nordara.theme.core.action.impl.LaunchAppAction;
import com.nordara.theme.core.action.impl.StickerLaunchAction;
import com.nordara.theme.core.action.impl.ThemeBroadcastAction;
import com.nordara.theme.core.action.theme.ThemeLaunchAction;
import com.nordara.theme.core.action.theme.ThemeSetupWizardAction;
import com.nordara.theme.core.config.KeyboardConfig;

/**
 * Coordinates the action handling based on the current state and configuration.
 */
public class ActionDispatcher {

    /**
     * Dispatches the appropriate action based on the current state and configuration.
     * 
     * @param context The context for launching actions
     * @param stateHolder The current state holder containing state and type information
     */
    public static void dispatch(Context context, StateHolder stateHolder) {
        // State picks the handler family. Unknown states map to a no-op, and state 4 depends on
        // the pack kind in KeyboardConfig.
        int state = stateHolder.getState();
        KeyboardType currentKeyboardType = stateHolder.getType();
        ActionHandler handler = null;

        // The state number is also passed to ActionFactory with the handler class.
        switch (state) {
            case 1:
                handler = ActionFactory.getHandler(state, FallbackActionHandler.class);
                break;
            case 2:
                handler = ActionFactory.getHandler(state, SecondaryActionHandler.class);
                break;
            case 3:
                // Pre-installed keyboards are opened through their setup wizard
                if (!currentKeyboardType.equals(KeyboardType.PRE_INSTALL_KEYBOARD)) {
                    handler = ActionFactory.getHandler(state, ThemeLaunchAction.class);
                } else {
                    handler = ActionFactory.getHandler(state, ThemeSetupWizardAction.class);
                }
                break;
            case 4:
                // Checks run in order, so the first true flag wins. If none is set, handler stays
                // null and nothing runs.
                if (KeyboardConfig.isTheme()) {
                    handler = ActionFactory.getHandler(state, ThemeBroadcastAction.class);
                } else if (KeyboardConfig.isEmoji()) {
                    handler = ActionFactory.getHandler(state, EmojiBroadcastAction.class);
                } else if (KeyboardConfig.isSound()) {
                    handler = ActionFactory.getHandler(state, LaunchAppAction.class);
                } else if (KeyboardConfig.isSticker()) {
                    handler = ActionFactory.getHandler(state, StickerLaunchAction.class);
                }
                break;
            default:
                handler = ActionFactory.getHandler(state, NoOpActionHandler.class);
                break;
        }

        // Execute the action if a handler was found
        if (handler != null) {
            handler.launch(context, stateHolder.getPackageName());
        }
    }

    /**
     * Dispatches the action for the configured pack type with the toast flag set.
     * 
     * @param context The context for launching actions
     * @param pkgName The package name to use in the action
     */
    public static void dispatchWithToast(Context context, String pkgName) {
        // Uses the same pack-kind order as state 4 in dispatch.
        ActionHandler handler = null;
        
        if (KeyboardConfig.isTheme()) {
            handler = ActionFactory.getHandler(4,
                    ThemeBroadcastAction.class);
        } else if (KeyboardConfig.isEmoji()) {
            handler = ActionFactory.getHandler(4,
                    EmojiBroadcastAction.class);
        } else if (KeyboardConfig.isSound()) {
            handler = ActionFactory.getHandler(4,
                    LaunchAppAction.class);
        } else if (KeyboardConfig.isSticker()) {
            handler = ActionFactory.getHandler(4,
                    StickerLaunchAction.class);
        }
        
        // Execute the action with toast if a handler was found
        if (handler != null) {
            // Only the broadcast handlers read "show_toast". The launch handlers inherit the empty
            // launchWithExtras, so for sound or sticker packs nothing happens.
            Bundle extras = new Bundle();
            extras.putBoolean("show_toast", true);
            handler.launchWithExtras(context, pkgName, extras);
        }
    }
}
