/*
 * Contract for a tracker that collects events, persists them with storeEvents, sends them with
 * dispatchEvents, and can report to an IEventTrackerDelegate.
 */
package com.ralravel.zalo.devicetrackingsdk.abstracts;

import java.util.Map;

public interface IEventTracker {

    void setDispatchEventsInterval(final long intervalInMillis);

    void setStoreEventsInterval(final long intervalInMillis);

    void setMaxEventsStored(final int maxEventsStored);

    void setEventTrackerDelegate(final IEventTrackerDelegate eventTrackerDelegate);

    void addEvent(final String eventType, final Map<String, String> params);

    /**
     * This overload takes an explicit timestamp, matching the three fields of Event.
     */
    void addEvent(final String action, final long timestamp, final Map<String, String> params);

    void storeEvents();

    void dispatchEvents();
}
