/*
 * Runnable that lays out the floating window with layoutFloatingWindow(true) and only then makes
 * it visible, so it appears already placed.
 */
package com.quadeno.inputmethod.labankey;

import android.view.View;

class InputView$6 implements Runnable {
    private InputView inputView;

    InputView$6(InputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void run() {
        inputView.layoutFloatingWindow(true);
        inputView.floatingWindow.setVisibility(View.VISIBLE);
    }
}
