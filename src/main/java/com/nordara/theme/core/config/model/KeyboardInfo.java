package com.nordara.theme.core.config.model;

/**
 * A keyboard the theme can match; a higher priority puts it earlier in MainKeyboardSource.
 */
public class KeyboardInfo {
    public String appPkgName;
    public int priority;
}
