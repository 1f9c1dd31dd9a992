/*
 * Runnable that hides the given InputView's floating resize and reset buttons by setting both to
 * GONE.
 */
package com.quadeno.inputmethod.labankey;

import android.view.View;

class InputView$1 implements Runnable {
    private InputView inputView;

    InputView$1(InputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void run() {
        inputView.floatingResizeButton.setVisibility(View.GONE);
        inputView.floatingResetButton.setVisibility(View.GONE);
    }
}
