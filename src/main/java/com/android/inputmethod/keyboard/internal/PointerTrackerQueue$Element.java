package com.android.inputmethod.keyboard.internal;

/**
 * A pointer that can wait in the queue.
 */
public interface PointerTrackerQueue$Element {
    /** True when the pointer is on a modifier key (shift, symbols...). */
    boolean isModifier();

    /** True once the pointer has slid off its first key. */
    boolean isSliding();

    /** Ends the pointer's touch as if it had been lifted, at eventTime. */
    void cancelTracking(long eventTime);
}
