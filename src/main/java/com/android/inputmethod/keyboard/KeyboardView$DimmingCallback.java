/*
 * Receives the requested dimmed state in place of the view's own dimming.
 */
package com.android.inputmethod.keyboard;

public interface KeyboardView$DimmingCallback {
    void onDimmingChanged(boolean isDimmed);
}
