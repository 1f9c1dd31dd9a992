/*
 * Empty subclass of KeyboardParams that gives the builder its own parameter type. All of its
 * fields come from KeyboardParams.
 */
package com.android.inputmethod.keyboard;

import com.android.inputmethod.keyboard.internal.KeyboardParams;

class GspotNavigationKeysKeyboard$MoreKeysKeyboardParams extends KeyboardParams {
    public GspotNavigationKeysKeyboard$MoreKeysKeyboardParams() {
    }
}
