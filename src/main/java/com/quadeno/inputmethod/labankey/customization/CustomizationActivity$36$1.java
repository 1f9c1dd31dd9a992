/*
 * Runnable that calls M on a keyboard view fixed when it is built.
 */
package com.quadeno.inputmethod.labankey.customization;

import com.android.inputmethod.keyboard.MainKeyboardView;

class CustomizationActivity$36$1 implements Runnable {
    final CustomizationActivity$36 listener;
    /**
     * Held from construction, so run acts on this exact view rather than looking one up later.
     */
    final MainKeyboardView keyboardView;

    CustomizationActivity$36$1(CustomizationActivity$36 listener, MainKeyboardView keyboardView) {
        this.listener = listener;
        this.keyboardView = keyboardView;
    }

    @Override
    public void run() {
        this.keyboardView.M();
    }
}
