/*
 * Posted by showLeftPanel in resize mode to fit the frame to the new one-handed layout and then
 * show it.
 */
package com.quadeno.inputmethod.labankey;

import android.view.View;

class LeftPanelRunnable implements Runnable {
    final InputView owner;

    LeftPanelRunnable(final InputView v) {
        owner = v;
    }

    @Override
    public void run() {
        owner.updateFloatingFrame(false);
        owner.keyboardFrame.setVisibility(View.VISIBLE);
    }
}
