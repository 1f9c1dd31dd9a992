/*
 * Keyboard built from the params that GspotNavigationKeysKeyboard$Builder prepares, with no
 * behaviour of its own.
 */
package com.android.inputmethod.keyboard;

import com.android.inputmethod.keyboard.internal.KeyboardParams;

public class GspotNavigationKeysKeyboard extends Keyboard {

    public GspotNavigationKeysKeyboard(final KeyboardParams params) {
        super(params);
    }
}
