/*
 * Keeps tracking events in the SQLite table events through EventDbHelper, one row per event
 * holding its time, action and params text. Each operation opens the database itself and closes it
 * in finally, so callers need not call open or close. Errors are logged and swallowed, leaving
 * writes as no-ops and reads returning whatever was gathered.
 */
package com.ralravel.zalo.devicetrackingsdk.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravel.zalo.zalosdk.core.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Event Data Source
 */
public class EventDataSource {

    // Database fields
    private SQLiteDatabase database;
    private EventDbHelper dbHelper;

    public EventDataSource(Context context) {
        dbHelper = new EventDbHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Inserts events one at a time, each with its own open and close. A failed insert is logged
     * and the rest continue.
     */
    public void addAllEvents(List<Event> listEvent) {
        for (Event item : listEvent) {
            addEvent(item);
        }
    }

    public void removeAllEvents(List<Event> listEvent) {
        for (Event item : listEvent) {
            // Deletes by timestamp, so every stored row sharing that time is removed, not only the
            // matching event.
            deleteEvent(item.getTimestamp());
        }
    }

    private boolean addEvent(Event event) {
        boolean result = false;
        try {
            open();
            ContentValues values = new ContentValues();
            values.put("time", event.getTimestamp());
            values.put("action", event.getAction());
            // Params are stored as their toString text.
            values.put("data",
                    event.getParams().toString());
            long insertTemp = database.insert("events",
                    null, values);
            // insert returns -1 on failure, in which case result stays false.
            if (insertTemp != -1) {
                result = true;
            }
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            } else {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        } finally {
            close();
        }
        return result;
    }

    public void clearAllEvents() {
        try {
            open();
            database.delete("events", null, null);
        } catch (Exception ex) {
            if (ex.getMessage() == null) {
                ex.printStackTrace();
            } else {
                Log.e(getClass().getSimpleName(), ex.getMessage());
            }
        } finally {
            close();
        }
    }

    public void deleteEvent(long time) {
        try {
            open();
            database.delete(
                    "events",
                    "time=?",
                    new String[] { String.valueOf(time) });
        } catch (Exception ex) {
            if (ex.getMessage() == null) {
                ex.printStackTrace();
            } else {
                Log.e(getClass().getSimpleName(), ex.getMessage());
            }
        } finally {
            close();
        }
    }

    public List<Event> getListEvent() {
        Cursor cursor = null;
        List<Event> events = new ArrayList<Event>();
        try {
            open();

            // Null columns and clauses select every column of every row.
            cursor = database.query("events", null, null,
                    null, null, null, null);

            // the query may return a null cursor
            if (cursor != null) {

                cursor.moveToFirst();
                // If the query or an Event construction throws, reading stops, and the events
                // built so far are still returned.
                while (!cursor.isAfterLast()) {
                    Event event = new Event(cursor);
                    events.add(event);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            // The cursor is closed before the database helper is closed.
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            close();

        }
        return events;
    }

    public void clearOldEvent() {
        long currentTimeInMili = System.currentTimeMillis();

        try {
            open();
            // Removes rows whose time is earlier than the current time minus 2880000. The cutoff
            // is in the same milliseconds as currentTimeMillis.
            database.delete(
                    "events",
                    "time<?",
                    new String[] { String.valueOf(System.currentTimeMillis()
                            - 2880000L) });
        } catch (Exception ex) {
            if (ex.getMessage() == null) {
                ex.printStackTrace();
            } else {
                Log.e(getClass().getSimpleName(), ex.getMessage());
            }
        } finally {
            close();
        }
    }
}
