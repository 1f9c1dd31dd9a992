/*
 * Runs a background thread that keeps replaying the navigation view's current key while repeats
 * are pending. The more repeats pile up, the faster it goes. The touch listener creates or reuses
 * the thread and feeds it step counts through addRepeats. The loop spends one pending repeat on
 * each pass that finds one pending. cancel ends the loop after the current sleep.
 */
package com.android.inputmethod.keyboard;

import java.util.concurrent.atomic.AtomicInteger;

class GspotNavigationView$GspotOnTouchListener$KeyRepeatTimer extends Thread {
    /**
     * Written by cancel on the touch thread and read by the loop, hence volatile. It is checked
     * only once per loop pass.
     */
    volatile boolean cancelled;
    final GspotNavigationView$GspotOnTouchListener owner;

    /**
     * Shortens each sleep by this many milliseconds. It is dropped to zero when nothing is pending
     * or when the key changes.
     */
    private volatile int accumulatedRepeat;
    private volatile AtomicInteger pendingKeyCount;

    public GspotNavigationView$GspotOnTouchListener$KeyRepeatTimer(GspotNavigationView$GspotOnTouchListener owner) {
        this.owner = owner;
        resetState();
    }

    /**
     * startRepeat also calls this to reuse a sleeping timer. A new counter replaces the old one,
     * so repeats still pending for the previous key are dropped.
     */
    final void resetState() {
        this.cancelled = false;
        this.accumulatedRepeat = 0;
        this.pendingKeyCount = new AtomicInteger(0);
    }
    @Override
    public void run() {
        final GspotNavigationView$GspotOnTouchListener owner = this.owner;

        try {
            Thread.sleep(owner.initialDelay);
        } catch (InterruptedException ie) {
            // Start repeating even if the initial delay was interrupted
        }
        while( !cancelled ) {
            if(pendingKeyCount.get() > 0) {

                GspotNavigationView view = owner.view;
                // Moving to a different key restarts the speed-up from the full interval.
                if(owner.view.currentKey != Key.CODE_UNSPECIFIED
                        && owner.view.lastKey != Key.CODE_UNSPECIFIED
                        && owner.view.currentKey != owner.view.lastKey) {
                    owner.repeatTimer.resetAccumulated();
                }

                view.lastKey = owner.view.currentKey;
                boolean willPress = false;
                switch(owner.view.currentKey) {
                    // -22 and an unspecified key send no input, but each still spends a pending
                    // repeat below.
                    case -22:

                        break;
                    case Key.CODE_UNSPECIFIED:
                        break;
                    default:
                        willPress = true;
                }

                if(willPress) {
                    owner.listener.onCodeInput(owner.view.currentKey, -1, -1);
                    owner.listener.onReleaseKey(owner.view.currentKey, false);
                    owner.listener.onCustomRequest(18);
                }

                consumeRepeat();
            } else {
                accumulatedRepeat = 0;
            }

            try {
                // With repeatInterval 20 and minRepeatInterval 0, accumulated 5 gives a 15 ms
                // sleep. Accumulated 25 gives max(-5, 0) = 0.
                Thread.sleep( Math.max( owner.repeatInterval - accumulatedRepeat, owner.minRepeatInterval));
            } catch (Exception e) {
                // An interrupted sleep doesn't end the repeat loop
            }
        }
    }

    public final void cancel() {
        cancelled = true;
    }

    public final void resetAccumulated() {
        accumulatedRepeat = 0;
    }

    /**
     * Adds the new pending total, not n, to the speed-up. With 2 pending, addRepeats(3) makes 5
     * pending and raises accumulatedRepeat by 5. Zero or negative n changes nothing.
     */
    public final synchronized int addRepeats(int n) {
        if(n > 0)
            accumulatedRepeat += pendingKeyCount.addAndGet(n);
        return pendingKeyCount.get();
    }

    /**
     * Clamps a non-positive count to zero instead of letting it go negative.
     */
    private synchronized void consumeRepeat() {
        if(pendingKeyCount.get() <= 0) {
            pendingKeyCount.set(0);
            return;
        }

        pendingKeyCount.addAndGet(-1);
    }
}
