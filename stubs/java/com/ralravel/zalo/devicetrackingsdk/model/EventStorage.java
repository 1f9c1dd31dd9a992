/* Stand-in, written for the build, for EventStorage of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.devicetrackingsdk.model;

import android.content.Context;

import com.ralravel.zalo.devicetrackingsdk.event.Event;
import com.ralravel.zalo.devicetrackingsdk.event.EventStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The events waiting to be sent: a list in memory, saved to and loaded from the events
 * database (EventStore).
 */
public class EventStorage {
    private final EventStore store;
    private final List<Event> events = new ArrayList<>();

    public EventStorage(Context context) {
        store = new EventStore(context);
    }

    public synchronized void addEvent(Event event) {
        events.add(event);
    }

    public synchronized void removeEvent(Event event) {
        events.remove(event);
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    /** Forgets every event, in memory and in the database. */
    public synchronized void clearEvents() {
        events.clear();
        store.clearEvents();
    }

    /** Replaces the database's events with the ones in memory. */
    public synchronized void saveEvents() {
        store.clearEvents();
        store.insertEvents(new ArrayList<>(events));
    }

    /** Loads the saved events (after the ones already in memory). */
    public synchronized void loadEvents() {
        List<Event> saved = store.getEvents();
        if (saved != null) {
            List<Event> added = new ArrayList<>(events);
            events.clear();
            events.addAll(saved);
            events.addAll(added);
        }
    }
}
