/*
 * Posted by showFloatingLayout in resize mode to fit the frame at mainBar's floating margins and
 * then show it.
 */
package com.quadeno.inputmethod.labankey;

import android.view.View;

class FloatingLayoutRunnable implements Runnable {
    final InputView owner;

    FloatingLayoutRunnable(final InputView v) {
        owner = v;
    }

    @Override
    public void run() {
        owner.updateFloatingFrame(true);
        owner.keyboardFrame.setVisibility(View.VISIBLE);
    }
}
