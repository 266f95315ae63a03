/*
 * Enumerates the four keyboard kinds that action dispatch tells apart.
 */
package com.nordara.theme.core;

public enum KeyboardType {
    MAIN_KEYBOARD, INDIAN_KEYBOARD, PRE_INSTALL_KEYBOARD, THEME_KEYBOARD
}
