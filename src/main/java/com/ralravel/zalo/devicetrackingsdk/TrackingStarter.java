/*
 * Builds the manager's device and event trackers on a background thread. It copies over the limits
 * that were set before the trackers existed, then marks tracking as ready.
 */
package com.ralravel.zalo.devicetrackingsdk;

import android.content.Context;

class TrackingStarter implements Runnable {
    final ZingAnalyticsManager owner;
    final Context context;

    TrackingStarter(ZingAnalyticsManager owner, Context _context) {
        this.owner = owner;
        this.context = _context;
    }

    @Override
    public void run() {
        if (owner.checkTrackingInitialize()) {
            //nothing to do
        } else {
            owner.deviceTracker = new BaseAppInfo(context, owner.mStorage, owner.appId);
            owner.eventTracker = new EventTracker(context, owner.mStorage, owner.eventStorage, owner.deviceTracker, owner.appId);
            // The temp values hold whatever the manager's setters stored while tracking was not
            // ready, so limits set early are not lost.
            owner.eventTracker.setMaxEventsStored(EventTracker.tempMaxEventStored);
            owner.eventTracker.setDispatchEventsInterval(EventTracker.tempDipatchEventsInterval);
            owner.eventTracker.setStoreEventsInterval(EventTracker.tempStoreEventsInterval);
        }
        // The flag is set last, after the trackers are assigned, so callers that see it true find
        // them in place.
        owner.bIsTrackingInitialized = true;
    }
}
