/*
 * Caches the current day's note events from NoteDb in a shared instance, together with the time of
 * the last load. getRefreshStatus compares that time with the clock to tell callers whether to
 * reload, and resetLastLoadTime zeroes it to force a fresh load.
 */
package com.quadeno.inputmethod.labankey.addon.note.event;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;

import java.util.ArrayList;

public class NoteEventHelper {
    private static NoteEventHelper instance;

    private ArrayList<NoteEvent> noteEvents;

    private static long lastLoadTime;//in millisec

    public static NoteEventHelper getInstance() {
        if (instance == null) {
            synchronized (NoteEventHelper.class) {
                if (instance == null) {
                    instance = new NoteEventHelper();
                }
            }
        }
        return instance;
    }

    private static synchronized long getLastLoadTime() {
        return lastLoadTime;
    }

    public static void resetLastLoadTime() {
        synchronized (NoteEventHelper.class) {
            lastLoadTime = 0;
        }
    }

    public ArrayList<NoteEvent> getNoteEvents() {
        return noteEvents;
    }

    public boolean hasNoteEvents() {
        return noteEvents != null && !noteEvents.isEmpty();
    }


    /**
     * Returns 0 when events are cached and were loaded under an hour ago; otherwise 1 when more
     * than 15 minutes or at least an hour have passed; otherwise -1. For example: events cached
     * and loaded 30 minutes ago gives 0; no events and 20 minutes gives 1; no events and 5 minutes
     * gives -1; after resetLastLoadTime the elapsed time is the whole clock value, so 1.
     */
    public int getRefreshStatus() {
        long time = System.currentTimeMillis();
        long lastLoadTime = NoteEventHelper.getLastLoadTime();

        return hasNoteEvents()
                && (System.currentTimeMillis() - lastLoadTime < 3600000L)
                ? 0 // will not refresh
                : (((time - getLastLoadTime() > 900000L)
                        || (System.currentTimeMillis() - lastLoadTime >= 3600000L))
                ? 1 // will refresh new data
                : -1);// will refresh old data
    }

    /**
     * Loads the note events of the current day and records the load time.
     */
    public void loadNoteEvents(LatinIME latinIME) {
        long now = System.currentTimeMillis();

        noteEvents = NoteDb.getInstance(latinIME).getEventsForDay(now);
        // The time is taken after the query returns, so the age is counted from when the new list
        // was in place.
        long refreshedTime = System.currentTimeMillis();

        synchronized (NoteEventHelper.class) {
            lastLoadTime = refreshedTime;
        }
    }

    public interface OnNoteEventLoaded {
    }

    /** A note event is waiting to be seen (the toolbar badge). */
    public boolean hasUnreadEvent() {
        return hasNoteEvents();
    }
}
