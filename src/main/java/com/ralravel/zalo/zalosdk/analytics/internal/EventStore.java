/*
 * Persists Event objects in an "events" SQLite table through a helper, and reads, deletes and
 * prunes them. Each single-row or whole-table operation opens the writable database, does its work
 * and closes the helper in a finally block, so no connection stays open between calls. Bulk insert
 * and delete loop over the single-row methods, so each event costs its own open and close.
 * Failures are logged, or printed when they have no message, rather than thrown.
 */
package com.ralravel.zalo.zalosdk.analytics.internal;

import com.ralravel.zalo.devicetrackingsdk.event.EventDbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravel.zalo.zalosdk.core.log.Log;

import java.util.ArrayList;
import java.util.List;

public class EventStore {
    private SQLiteDatabase database;
    private EventDbHelper helper;

    public EventStore(Context context) {
        helper = new EventDbHelper(context);
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public void insertAll(List<Event> events) {
        for (Event e : events) {
            insertEvent(e);
        }
    }

    /**
     * Rows are matched only by time, so every stored row sharing an event's timestamp is removed,
     * not just that event.
     */
    public void deleteEvents(List<Event> events) {
        for (Event e : events) {
            deleteByTime(e.getTime());
        }
    }

    private boolean insertEvent(Event e) {
        try {
            open();
            ContentValues cv = new ContentValues();
            cv.put("time", e.getTime());
            cv.put("action", e.getAction());
            // An event whose data is null makes toString throw here; the catch logs it and the
            // method returns false.
            cv.put("data", e.getData().toString());
            // insert returns -1 on failure, which falls through to return false.
            long rowId = database.insert("events", null, cv);
            if (rowId != -1) {
                return true;
            }
        } catch (Exception e2) {
            if (e2.getMessage() == null) {
                e2.printStackTrace();
            } else {
                Log.e(getClass().getSimpleName(), e2.getMessage());
            }
        } finally {
            close();
        }
        return false;
    }

    public void clearEvents() {
        try {
            open();
            database.delete("events", null, null);
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            } else {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        } finally {
            close();
        }
    }

    public void deleteByTime(long time) {
        try {
            open();
            database.delete("events", "time" + "=?", new String[] {
                    String.valueOf(time)
            });
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            } else {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        } finally {
            close();
        }
    }

    public List<Event> getEvents() {
        List<Event> events = new ArrayList<Event>();
        Cursor cur = null;
        try {
            open();
            // A null projection returns all columns, and the Event cursor constructor reads them
            // by position 0 to 2.
            cur = database.query("events", null, null, null, null, null, null);
            if (cur != null) {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    // A row that fails to parse throws out of the loop; the exception is swallowed
                    // and only the events read before it are returned.
                    events.add(new Event(cur));
                    cur.moveToNext();
                }
            }
        } catch (Exception e) {

        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            close();
        }
        return events;
    }

    public void deleteExpired() {
        long time = System.currentTimeMillis();
        try {
            open();
            // Deletes rows whose time is more than 2,880,000 ms before the current clock; at now =
            // 10,000,000, every row with time below 7,120,000 goes.
            database.delete("events", "time" + "<?", new String[] {
                    String.valueOf(System.currentTimeMillis() - 2880000L)
            });
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            } else {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        } finally {
            close();
        }
    }
}
