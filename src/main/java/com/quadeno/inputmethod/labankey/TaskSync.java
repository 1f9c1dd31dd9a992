/*
 * Tracks two pending flags, for suggestions and gestures, together with the running suggestion
 * task's cancel flag, busy flag and start time, read from the uptime clock. start and begin clear
 * cancellation, set busy and record the time. release clears busy.
 */
package com.quadeno.inputmethod.labankey;

import android.os.SystemClock;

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

    // The running suggestion task: LatinIME starts it, a new key cancels it, the worker checks it.
    private volatile boolean cancelled = false;
    private boolean busy = false;
    private long startTime = 0L;

    public final synchronized void start() {
        cancelled = false;
        busy = true;
        // Uptime does not advance during deep sleep, so time measured from this value leaves out
        // any period the device slept.
        startTime = SystemClock.uptimeMillis();
    }

    public final void begin() {
        start();
    }

    public final void cancel() {
        // cancel and isCancelled take no lock; because the field is volatile, a cancel set on one
        // thread is still seen by a worker that checks it.
        cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final synchronized void release() {
        busy = false;
    }

    public final synchronized boolean isBusy() {
        return busy;
    }

    public final synchronized long getStartTime() {
        return startTime;
    }
}
