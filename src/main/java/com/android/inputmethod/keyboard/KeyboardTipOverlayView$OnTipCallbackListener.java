package com.android.inputmethod.keyboard;

/**
 * Told when a tip overlay goes away or is acted on.
 */
public interface KeyboardTipOverlayView$OnTipCallbackListener {
    /** The tip was dismissed; by default the same as closed. */
    default void onTipDismissed() {
        onTipClosed();
    }

    default void onTipClosed() {
    }

    default void onTipAction() {
    }
}
