/*
 * Persists Event objects in an SQLite table named events through EventDbHelper, using the columns
 * time, action and data. Each read or write opens a writable database, does its work and closes
 * the helper in a finally block, so no connection stays open between calls. Errors are caught and
 * logged inside each method, so callers get at most an empty or partial list.
 */
package com.ralravel.zalo.devicetrackingsdk.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravel.zalo.zalosdk.core.log.Log;

import java.util.ArrayList;
import java.util.List;

public class EventStore2 {
    /**
     * Holds the handle from the latest openDatabase call; it is replaced on each open and is not
     * cleared by close.
     */
    private SQLiteDatabase database;
    private EventDbHelper dbHelper;

    public EventStore2(Context context) {
        dbHelper = new EventDbHelper(context);
    }

    public void insertEvents(List<Event> events) {
        // Each event gets its own open and close cycle, and a failed insert is skipped while the
        // loop goes on.
        for (Event event: events) {
            insertEvent(event);
        }
    }

    public void deleteEvents(List<Event> events) {
        // Matches on timestamp alone, so any stored row that shares an event's timestamp is
        // removed as well.
        for (Event event: events) {
            deleteEvent(event.getTimestamp());
        }
    }

    public void close() {
        dbHelper.close();
    }

    public List<Event> getEvents() {
        List<Event> dataStorages = new ArrayList<Event>();
        Cursor cursor = null;
        try {
            openDatabase();

            // Null arguments select every row and all columns, which Event(Cursor) then reads by
            // position.
            cursor = database.query("events", null, null, null, null, null, null);

            if (cursor != null) {
                // On an empty result the cursor reports isAfterLast, so the loop never runs and
                // the list stays empty.
                cursor.moveToFirst();

                while (!cursor.isAfterLast())
                {
                    dataStorages.add(new Event(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // return whatever was read before the failure
            return dataStorages;
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            // This close still runs after the early return in the catch.
            close();
        }
        return dataStorages;
    }

    public void openDatabase() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns true only when SQLite returns a row id. A result of -1 or any exception yields
     * false, and null params throw on toString, which lands in the catch.
     */
    private boolean insertEvent(Event event) {
        try {
            openDatabase();

            ContentValues values = new ContentValues();
            values.put("time", event.getTimestamp());
            values.put("action", event.getAction());
            values.put("data", event.getParams().toString());
            long result = database.insert("events", null, values);
            if (result != -1) return true;
            else {
                return false;
            }
        }catch (Exception e) {
            // An exception without a message has its stack trace printed; otherwise only the
            // message is logged under the class name.
            if(e.getMessage() == null)e.printStackTrace();
            else {
                com.ralravel.zalo.zalosdk.core.log.Log.e(getClass().getSimpleName(), e.getMessage());
            }
        } finally {
            close();
        }
        return false;
    }

    public void deleteExpiredEvents() {
        long currentMillis = System.currentTimeMillis();
        try {
            openDatabase();

            // Removes rows whose time is earlier than the current time minus 2880000 ms, with the
            // bound computed on each call.
            database.delete("events", "time<?", new String[] {String.valueOf(System.currentTimeMillis() - 2880000L)});

        } catch (Exception e) {
            if(e.getMessage() == null)e.printStackTrace();
            else {
                com.ralravel.zalo.zalosdk.core.log.Log.e(getClass().getSimpleName(), e.getMessage());
            }
        } finally {
            close();
        }
    }

    public void clearEvents() {
        try {
            openDatabase();

            // A null where clause deletes every row in the table.
            database.delete("events", null, null);

        } catch (Exception e) {
            if(e.getMessage() == null)e.printStackTrace();
            else {
                com.ralravel.zalo.zalosdk.core.log.Log.e(getClass().getSimpleName(), e.getMessage());
            }
        } finally {
            close();
        }
    }

    public void deleteEvent(long timestamp) {
        try {
            openDatabase();

            // The timestamp is bound as a string and matches rows whose time equals it exactly.
            database.delete("events", "time=?", new String[] {timestamp + ""});
        }  catch (Exception e) {
            if(e.getMessage() == null)e.printStackTrace();
            else {
                com.ralravel.zalo.zalosdk.core.log.Log.e(getClass().getSimpleName(), e.getMessage());
            }
        } finally {
            close();
        }
    }
}
