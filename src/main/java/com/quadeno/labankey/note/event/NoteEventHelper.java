/*
 * Keeps one shared, in-memory list of the current day's note events. On each load it decides
 * whether to hand back that list or read it again from the database on a background thread. A
 * static last-load time, guarded by the class lock, drives the decision. Resetting that time to
 * zero makes the next load read the database again, since zero is never within the hour.
 */
package com.quadeno.labankey.note.event;

import android.content.Context;
import android.os.AsyncTask;

import com.quadeno.labankey.note.db.NoteDb;
import com.quadeno.labankey.note.db.event.NoteEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Class note event helper.
 */

public class NoteEventHelper {

    private static NoteEventHelper instance;
    private static long lastLoadTime = 0;

    ArrayList<NoteEvent> events;

    private NoteEventHelper() {
        // Empty constructor
    }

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

    public static void resetLoadTime() {
        setLastLoadTime(0);
    }

    /**
     * New events were stored: the next load reads them from the database.
     */
    public static void notifyEventsChanged() {
        setLastLoadTime(0);
    }

    static synchronized void setLastLoadTime(long time) {
        NoteEventHelper.lastLoadTime = time;
    }

    private static synchronized long getLastLoadTime() {
        return NoteEventHelper.lastLoadTime;
    }

    public interface OnNoteEventLoaded {
        void onNoteEventsLoaded(List<NoteEvent> noteEvents);
    }

    /**
     * Three outcomes are possible: the cached events are returned right away, a background read
     * runs, or nothing happens. With no events, a last load ten minutes ago and no force, neither
     * branch matches and the callback is not called.
     */
    public final void load(final Context context, final boolean forceLoad, final OnNoteEventLoaded loaded) {
        final long currentTimeMillis = System.currentTimeMillis();
        long loadTime = NoteEventHelper.getLastLoadTime();
        // Cached events younger than an hour are used; otherwise reload once the last load is 15 minutes old
        if (hasEvents() && NoteEventHelper.isWithinOneHour(loadTime) && !forceLoad) {
            loaded.onNoteEventsLoaded(events);
        } else if (currentTimeMillis - NoteEventHelper.getLastLoadTime() > 15 * 60 * 1000L
                || !NoteEventHelper.isWithinOneHour(loadTime)
                || forceLoad) {
            AsyncTask task = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    // The query uses the time captured when load was called, and the load time is
                    // stamped only after the query finishes.
                    events = NoteDb.getInstance(context).getNoteEventsForDay(currentTimeMillis);
                    NoteEventHelper.setLastLoadTime(System.currentTimeMillis());
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    // Runs on the main thread, so the callback gets the list the background step
                    // just stored in events.
                    super.onPostExecute((Void) o);
                    if (loaded != null) {
                        loaded.onNoteEventsLoaded(events);
                    }
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private static boolean isWithinOneHour(long time) {
        return (System.currentTimeMillis() - time) < (60 * 60 * 1000L);
    }

    public final boolean hasEvents() {
        return events != null && !events.isEmpty();
    }

}
