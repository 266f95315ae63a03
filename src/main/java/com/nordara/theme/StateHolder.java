/*
 * Holds one result of ThemeManager.computeState: an int state code (0 to 4 there), the matched
 * package name and its KeyboardType, exposed through getters with no setters.
 */
package com.nordara.theme;

import com.nordara.theme.core.KeyboardType;

public class StateHolder {

    private int state;

    private String packageName;
    private KeyboardType type;

    public StateHolder(int state, String packageName, KeyboardType type) {
        this.state = state;
        this.packageName = packageName;
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public KeyboardType getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Prints "null" for a missing type instead of calling name() on it.
     */
    @Override
    public String toString() {
        return "StateHolder{" +
                "mState=" + state +
                ", mPackageName='" + packageName + '\'' +
                ", mType=" + (type == null ? "null" : type.name()) +
                '}';
    }
}
