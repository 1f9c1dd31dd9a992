/*
 * Posted by showRightPanel in resize mode to fit the frame to the new one-handed layout and then
 * show it.
 */
package com.quadeno.inputmethod.labankey;

import android.view.View;

class RightPanelRunnable implements Runnable {
    final InputView owner;

    RightPanelRunnable(final InputView v) {
        owner = v;
    }

    @Override
    public void run() {
        owner.updateFloatingFrame(false);
        owner.keyboardFrame.setVisibility(View.VISIBLE);
    }
}
