/*
 * Callbacks that receive an Event when a tracker dispatches or pushes it.
 */
package com.ralravel.zalo.devicetrackingsdk.abstracts;

import com.ralravel.zalo.devicetrackingsdk.event.Event;

public interface IEventTrackerDelegate {

    void onDispatchEvent(final Event event);

    void onPushEvent(final Event event);
}
