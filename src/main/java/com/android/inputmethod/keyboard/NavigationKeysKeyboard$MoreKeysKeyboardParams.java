/*
 * A separate params type for the navigation keyboard that adds nothing to KeyboardParams.
 */
package com.android.inputmethod.keyboard;

import com.android.inputmethod.keyboard.internal.KeyboardParams;

class NavigationKeysKeyboard$MoreKeysKeyboardParams extends KeyboardParams {
    public NavigationKeysKeyboard$MoreKeysKeyboardParams() {
    }
}
