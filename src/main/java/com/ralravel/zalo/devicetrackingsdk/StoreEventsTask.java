/*
 * TimerTask that calls storeEvents on its EventTracker on each timer run, so a Timer can schedule
 * storing.
 */
package com.ralravel.zalo.devicetrackingsdk;

import java.util.TimerTask;

class StoreEventsTask extends TimerTask {

    final EventTracker owner;

    StoreEventsTask(EventTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.storeEvents();
    }
}
