package com.quadeno.inputmethod.labankey;

/**
 * Flags for queued work not yet done. Every access is synchronized, so different threads can set
 * and read them. Only clearPending resets them, and it resets both.
 */
public class TaskSync {
    private boolean suggestionPending = false;
    private boolean gesturePending = false;

    public final synchronized void clearPending() {
        this.suggestionPending = false;
        this.gesturePending = false;
    }

    final synchronized void markGesturePending() {
        this.gesturePending = true;
    }

    final synchronized void markSuggestionPending() {
        this.suggestionPending = true;
    }

    public final synchronized boolean hasPending() {
        return this.suggestionPending || this.gesturePending;
    }
}
