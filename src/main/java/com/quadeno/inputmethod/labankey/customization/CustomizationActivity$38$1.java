/*
 * Runnable that stops the background animation of the captured MainKeyboardView when run.
 */
package com.quadeno.inputmethod.labankey.customization;

import com.android.inputmethod.keyboard.MainKeyboardView;

class CustomizationActivity$38$1 implements Runnable {
    CustomizationActivity$38 this$1;
    /**
     * The view is captured at construction so the animation can be stopped later from run.
     */
    final MainKeyboardView val$keyBoardView;

    CustomizationActivity$38$1(CustomizationActivity$38 this$1, MainKeyboardView mainKeyboardView) {
        this.this$1 = this$1;
        this.val$keyBoardView = mainKeyboardView;
    }

    @Override
    public void run() {
        this.val$keyBoardView.stopBackgroundAnimation();
    }
}
