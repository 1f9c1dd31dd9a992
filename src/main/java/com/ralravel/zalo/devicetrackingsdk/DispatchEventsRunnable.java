/*
 * Runnable that calls dispatchEvents on its EventTracker each time it runs, for use with executors
 * or handlers.
 */
package com.ralravel.zalo.devicetrackingsdk;

class DispatchEventsRunnable implements Runnable {

    final EventTracker owner;

    DispatchEventsRunnable(EventTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.dispatchEvents();
    }
}
