package com.android.inputmethod.keyboard.internal;

/**
 * An emoji-palette pointer that can wait in the queue.
 */
public interface EmojiPointerTrackerQueue$EmojiPointerElement {
    /** Releases the pointer's key without clicking it. */
    void cancel(long eventTime);
}
