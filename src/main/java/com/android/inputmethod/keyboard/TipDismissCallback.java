/*
 * Clears the shared running flag when the tip is dismissed, so any loop that checks that flag
 * stops restarting.
 */
package com.android.inputmethod.keyboard;

import java.util.concurrent.atomic.AtomicBoolean;

final class TipDismissCallback implements KeyboardTipOverlayView$OnTipCallbackListener {

    private AtomicBoolean running;

    TipDismissCallback(AtomicBoolean running) {
        this.running = running;
    }

    @Override
    public final void onTipDismissed() {
        running.set(false);
    }
}
