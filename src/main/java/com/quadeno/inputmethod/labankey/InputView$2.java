/*
 * Runnable that compares the keyboard frame's current height with a height captured at
 * construction and, if the frame has shrunk, takes the difference out of its bottom margin.
 */
package com.quadeno.inputmethod.labankey;

import android.widget.LinearLayout;

class InputView$2 implements Runnable {
    private InputView inputView;

    private int targetHeight;

    InputView$2(InputView inputView, int oldHeight) {
        this.inputView = inputView;
        targetHeight = oldHeight;
    }

    @Override
    public void run() {
        final int newHeight = inputView.keyboardFrame.getHeight();

        // Example: old height 300 and new height 260 lower bottomMargin by 40 and request a new
        // layout; equal or larger heights change nothing.
        if (newHeight < targetHeight) {
            ((LinearLayout.LayoutParams) inputView.keyboardFrame.getLayoutParams()).
                    bottomMargin -= targetHeight - newHeight;
            inputView.keyboardFrame.requestLayout();
        }
    }
}
