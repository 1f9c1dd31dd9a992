/*
 * Runnable that lays out the floating window with layoutFloatingWindow(false) and only then makes
 * it visible, so it appears already placed.
 */
package com.quadeno.inputmethod.labankey;

import android.view.View;

class InputView$5 implements Runnable {
    private InputView inputView;

    InputView$5(InputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void run() {
        inputView.layoutFloatingWindow(false);
        inputView.floatingWindow.setVisibility(View.VISIBLE);
    }
}
