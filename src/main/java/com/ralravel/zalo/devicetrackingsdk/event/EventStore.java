/*
 * Stores tracking events in an SQLite "events" table with time, action and data columns, and
 * reads, deletes and expires them. Each public operation opens a writable database through the
 * helper, runs one statement and closes the helper in finally. No connection stays open between
 * calls, and callers need not open the database first. Exceptions are logged or printed and then
 * swallowed, so a failure shows only as rows left unchanged or as a short or empty list.
 */
package com.ralravel.zalo.devicetrackingsdk.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravel.zalo.zalosdk.core.log.Log;

import java.util.ArrayList;
import java.util.List;

public class EventStore {

    /**
     * Assigned by openDatabase and used only between that call and closeDatabase inside a single
     * operation.
     */
    private SQLiteDatabase database;
    private EventDbHelper dbHelper;

    public EventStore(Context context) {
        this.dbHelper = new EventDbHelper(context);
    }

    public void openDatabase() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    public void closeDatabase() {
        this.dbHelper.close();
    }

    /**
     * Each event opens and closes the database separately, and the success result of each insert
     * is discarded.
     */
    public void insertEvents(List<Event> events) {
        for (Event event : events) {
            insertEvent(event);
        }
    }

    /**
     * Rows are matched on timestamp only, so any other stored row with the same time is deleted as
     * well.
     */
    public void deleteEvents(List<Event> events) {
        for (Event event : events) {
            deleteEventsAt(event.getTimestamp());
        }
    }

    private boolean insertEvent(Event event) {
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("time", event.getTimestamp());
            values.put("action", event.getAction());
            values.put("data", event.getParams().toString());
            // SQLiteDatabase.insert returns -1 on failure, so true means a row was written.
            return this.database.insert("events", null, values) != -1;
        } catch (Exception e) {
            // An exception without a message is printed as a stack trace instead of being logged.
            if (e.getMessage() == null) {
                e.printStackTrace();
            } else {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
            return false;
        } finally {
            closeDatabase();
        }
    }

    public void clearEvents() {
        try {
            openDatabase();
            this.database.delete("events", null, null);
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            } else {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        } finally {
            closeDatabase();
        }
    }

    public void deleteEventsAt(long atTime) {
        try {
            openDatabase();
            this.database.delete("events", "time=?",
                    new String[]{String.valueOf(atTime)});
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            } else {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        } finally {
            closeDatabase();
        }
    }

    public List<Event> getEvents() {
        List<Event> events = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDatabase();
            // Selects every column of every row with no ordering.
            cursor = this.database.query("events", null, null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    events.add(new Event(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Returns whatever events were read before the failure, and the finally block still
            // closes the cursor and the database.
            return events;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return events;
    }

    public void deleteOldEvents() {
        System.currentTimeMillis();
        // This is 2,880,000 milliseconds, which is 48 minutes.
        final long EXPIRE_INTERVAL = 2880000;
        try {
            openDatabase();
            // Removes rows older than the interval: with now at 10,000,000, every row with time
            // below 7,120,000 is deleted.
            this.database.delete("events", "time<?",
                    new String[]{String.valueOf(System.currentTimeMillis() - EXPIRE_INTERVAL)});
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            } else {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        } finally {
            closeDatabase();
        }
    }
}
