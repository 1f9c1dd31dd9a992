/*
 * Posted by the floating handle's touch listener to hide the close and resize buttons after a
 * delay.
 */
package com.quadeno.inputmethod.labankey;

import android.view.View;

class HideButtonsRunnable implements Runnable {
    final InputView owner;

    HideButtonsRunnable(final InputView v) {
        owner = v;
    }

    @Override
    public void run() {
        owner.resizeButton.setVisibility(View.GONE);
        owner.closeButton.setVisibility(View.GONE);
    }
}
