package com.android.inputmethod.keyboard.internal;

/**
 * Told when a full-screen tip finishes: onTip when its content reports, onTipFinished when it was
 * closed by its button, onTipDismissed when it went away.
 */
public interface FullScreeTipOverlayView$OnTipCallbackListener {
    default void onTip() {
        onTipFinished();
    }

    default void onTipFinished() {
        onTipDismissed();
    }

    default void onTipDismissed() {
    }
}
