/*
 * Keyboard built from navigation params; only classes in this package can construct it.
 */
package com.android.inputmethod.keyboard;

public final class NavigationKeysKeyboard extends Keyboard {
    NavigationKeysKeyboard(final NavigationKeysKeyboard$MoreKeysKeyboardParams params) {
        super(params);
    }
}
