package com.bralerix.plugin.model;

import android.content.Context;

import com.nordara.theme.StateHolder;
import com.nordara.theme.core.action.ActionDispatcher;

/**
 * Applies the theme to the keyboard of a keyboard state.
 */
public class ThemeModel {
    private final StateHolder state;

    public ThemeModel(StateHolder state) {
        this.state = state;
    }

    public StateHolder getState() {
        return state;
    }

    /**
     * Dispatches the held state. The subclasses call this before any ad or callback, so the theme
     * never waits on one.
     */
    public void apply(Context context) {
        ActionDispatcher.dispatch(context, state);
    }
}
