/*
 * Runnable tied at construction to one MainKeyboardView; each time it runs, it starts that view's
 * background animation.
 */
package com.quadeno.inputmethod.labankey.customization;

import com.android.inputmethod.keyboard.MainKeyboardView;

class CustomizationActivity$34$1 implements Runnable {
    /**
     * Set once in the constructor and read on each run.
     */
    private MainKeyboardView keyboardView;

    CustomizationActivity$34$1(CustomizationActivity$34 customizationActivity$34, MainKeyboardView mainKeyboardView) {
        this.keyboardView = mainKeyboardView;
    }

    @Override
    public void run() {
        this.keyboardView.startBackgroundAnimation();
    }
}
