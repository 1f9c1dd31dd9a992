package com.android.inputmethod.keyboard.internal;

import android.os.SystemClock;
import java.util.ArrayList;

/**
 * The fingers down on the emoji palette, oldest first.
 */
public final class EmojiPointerTrackerQueue {
    private final ArrayList<EmojiPointerTrackerQueue$EmojiPointerElement> queue = new ArrayList<>();

    public synchronized void add(final EmojiPointerTrackerQueue$EmojiPointerElement pointer) {
        queue.add(pointer);
    }

    public synchronized void remove(final EmojiPointerTrackerQueue$EmojiPointerElement pointer) {
        queue.remove(pointer);
    }

    /**
     * Cancels and drops every pointer added before pointer.
     */
    public synchronized void releasePointersOlderThan(final EmojiPointerTrackerQueue$EmojiPointerElement pointer) {
        final long now = SystemClock.uptimeMillis();
        while (!queue.isEmpty()) {
            final EmojiPointerTrackerQueue$EmojiPointerElement oldest = queue.get(0);
            if (oldest == pointer) {
                break;
            }
            queue.remove(0);
            oldest.cancel(now);
        }
    }

    /**
     * Cancels and drops every pointer but pointer (all of them for null).
     */
    public synchronized void releaseAllPointersExcept(final EmojiPointerTrackerQueue$EmojiPointerElement pointer,
            final long eventTime) {
        for (final EmojiPointerTrackerQueue$EmojiPointerElement element : new ArrayList<>(queue)) {
            if (element != pointer) {
                element.cancel(eventTime);
            }
        }
        queue.clear();
        if (pointer != null) {
            queue.add(pointer);
        }
    }

    public synchronized void clear() {
        queue.clear();
    }
}
