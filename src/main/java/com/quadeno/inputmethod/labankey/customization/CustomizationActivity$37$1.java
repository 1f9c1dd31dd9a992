/*
 * Wraps one call on a MainKeyboardView in a Runnable, so the call can be passed to code that runs
 * it later.
 */
package com.quadeno.inputmethod.labankey.customization;

import com.android.inputmethod.keyboard.MainKeyboardView;

class CustomizationActivity$37$1
        implements Runnable {
    final CustomizationActivity$37 outer;
    final MainKeyboardView keyboardView;

    /**
     * Stores the enclosing instance and the view; the view set here is used on each run.
     */
    CustomizationActivity$37$1(final CustomizationActivity$37 customizationActivity$37, final MainKeyboardView view) {
        this.outer = customizationActivity$37;
        this.keyboardView = view;
    }

    @Override
    public void run() {
        this.keyboardView.H();
    }
}
