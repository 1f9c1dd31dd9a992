package com.android.inputmethod.keyboard.internal;

import java.util.ArrayList;

/**
 * The pointers that are down, oldest first. When a newer finger goes up or presses a modifier,
 * older fingers are released so keys are typed in the order they were touched.
 */
public final class PointerTrackerQueue {
    private final ArrayList<PointerTrackerQueue$Element> queue = new ArrayList<>();

    public synchronized int size() {
        return queue.size();
    }

    public synchronized void add(final PointerTrackerQueue$Element pointer) {
        queue.add(pointer);
    }

    public synchronized void remove(final PointerTrackerQueue$Element pointer) {
        queue.remove(pointer);
    }

    public synchronized PointerTrackerQueue$Element getOldest() {
        return queue.isEmpty() ? null : queue.get(0);
    }

    /**
     * Releases every pointer added before pointer, except those on a modifier key; with a null
     * pointer, or one not in the queue, every pointer that is not on a modifier is released.
     */
    public synchronized void releaseOlderThan(final PointerTrackerQueue$Element pointer, final long eventTime) {
        final ArrayList<PointerTrackerQueue$Element> kept = new ArrayList<>();
        boolean reached = false;
        for (final PointerTrackerQueue$Element element : new ArrayList<>(queue)) {
            if (element == pointer) {
                reached = true;
            }
            if (reached || element.isModifier()) {
                kept.add(element);
            } else {
                element.cancelTracking(eventTime);
            }
        }
        queue.clear();
        queue.addAll(kept);
    }

    /**
     * Releases every pointer but pointer (all of them for null).
     */
    public synchronized void releaseExcept(final PointerTrackerQueue$Element pointer, final long eventTime) {
        for (final PointerTrackerQueue$Element element : new ArrayList<>(queue)) {
            if (element != pointer) {
                element.cancelTracking(eventTime);
            }
        }
        queue.clear();
        if (pointer != null) {
            queue.add(pointer);
        }
    }

    /**
     * True when a pointer that is not on a modifier key was added before pointer.
     */
    public synchronized boolean hasPendingBefore(final PointerTrackerQueue$Element pointer) {
        for (final PointerTrackerQueue$Element element : queue) {
            if (element == pointer) {
                return false;
            }
            if (!element.isModifier()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while a pointer in the queue is sliding over keys (drawing a gesture).
     */
    public synchronized boolean hasQueuedGesture() {
        for (final PointerTrackerQueue$Element element : queue) {
            if (element.isSliding()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void clear() {
        queue.clear();
    }

    @Override
    public synchronized String toString() {
        return "PointerTrackerQueue" + queue;
    }
}
