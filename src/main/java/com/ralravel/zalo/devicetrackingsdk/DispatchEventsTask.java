/*
 * TimerTask that calls dispatchEvents on its EventTracker on each timer run, so a Timer can
 * schedule dispatching.
 */
package com.ralravel.zalo.devicetrackingsdk;

import java.util.TimerTask;

class DispatchEventsTask extends TimerTask {

    final EventTracker owner;

    DispatchEventsTask(EventTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dispatchEvents();
    }
}
