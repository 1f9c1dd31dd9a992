/*
 * Stores notices in a SQLite table and converts between table rows and Notice objects. One
 * instance per process, created on the first getInstance, holds a single writable database. If
 * opening fails, database stays null and every method returns early, writing nothing and giving an
 * empty list, null or false. Writes go through NoticeContract.toValues or direct UPDATE statements
 * keyed by the id column. Reads query with PROJECTION and turn each row into a Notice with
 * fromCursor, which depends on PROJECTION's column order, while NoticeDbOpenHelper owns the schema
 * and its upgrades.
 */
package com.quadeno.inputmethod.labankey.notice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.quadeno.labankey.notice.event.NoticeEventIcon;
import com.quadeno.inputmethod.labankey.Utils;

import java.util.ArrayList;

public class NoticeDb {

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NoticeDb instance;

    /**
     * Null when opening failed; isAvailable checks it before each use.
     */
    private SQLiteDatabase database;

    private NoticeDb(Context context) {
        try {
            // getWritableDatabase creates or upgrades the file through the helper's onCreate or
            // onUpgrade before it returns.
            database = new NoticeDbOpenHelper(context.getApplicationContext()).getWritableDatabase();
        } catch(Exception ignore) {
            // Without a database every operation below is skipped instead of crashing
            database = null;
        }
    }

    /**
     * Keeps only the application context, so the shared instance does not hold an activity. The
     * instance is kept even when the database failed to open, so a failed open is not tried again
     * while the process lives.
     */
    public static NoticeDb getInstance(Context context) {
        if (instance == null) {
            synchronized (NoticeDb.class) {
                if (instance == null) {
                    instance = new NoticeDb(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Ensure detection method will not go any further when database isn't open {@link #database} is NULL
     * @return Boolean : {@code true} if database was opened (or exist). {@code false} if is NULL
     */
    private boolean isAvailable() {
        return database != null;
    }

    public final void deleteById(long id) {
        // Every public method starts with this check, so a failed open makes the calls do nothing
        // instead of throwing.
        if (!isAvailable()) return;

        // Deletes at most one row because _ID is the primary key; an unknown id deletes nothing.
        database.delete(
                NoticeDbOpenHelper.NOTICE_TABLE,
                NoticeContract._ID + "=?",
                new String[] { "" + id }
        );
    }

    public final void insert(Notice noticeEvent) {
        if (!isAvailable()) return;

        // toValues reads getIcon(), so the notice needs an icon. The text columns are NOT NULL, so
        // a null title, content or icon field makes the insert fail.
        ContentValues values = NoticeContract.toValues(noticeEvent);
        // SQLiteDatabase.insert reports a failure, including an id that already exists, by
        // returning -1, and that result is not checked here.
        database.insert(NoticeDbOpenHelper.NOTICE_TABLE, null, values);
    }

    public final boolean isClicked(long eventId) {
        // Database not open -> clicked value unknown, treated as never clicked
        if (!isAvailable()) return false;

        // Reads the whole row; a missing id gives null and therefore false.
        final Notice notice = this.getNoticeById(eventId);
        return notice != null && notice.isClicked();
    }

    public final void markExpired(long eventId) {
        if (!isAvailable()) return;

        // Writes status 3 for the given id, so the row no longer matches getPendingNotices, which
        // asks for status 4.
        database.execSQL("UPDATE " + NoticeDbOpenHelper.NOTICE_TABLE + " SET " + NoticeContract._EVENT_STATUS + "=3 WHERE "
                + NoticeContract._ID + "=" + eventId);
    }

    /**
     * Returns notices that are still waiting: status STATUS_SCHEDULING, not shown and not clicked,
     * newest update time first. The end time is filtered in Java after the query, not in SQL.
     */
    public final ArrayList getPendingNotices(long afterTime) {
        ArrayList noticeList = new ArrayList();

        // Database not open -> empty list, just like there's no data
        if (!isAvailable()) return noticeList;

        Cursor cursor = null;
        try {
            // The arguments are bound as strings, and SQLite converts them to integers through the
            // INTEGER affinity of these columns before comparing.
            cursor = database.query(
                    NoticeDbOpenHelper.NOTICE_TABLE,
                    NoticeContract.PROJECTION,
                    NoticeContract._EVENT_STATUS + " = ? "
                            + "AND " + NoticeContract._EVENT_SHOWN + " = ? "
                            + "AND " + NoticeContract._CLICKED + " = ? ",
                    new String[] {
                            String.valueOf(Notice.STATUS_SCHEDULING),
                            String.valueOf(0),
                            String.valueOf(0)
                    },
                    null,
                    null,
                    NoticeContract._UPDATE_TIME + " DESC"
            );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        final Notice notice = NoticeContract.fromCursor(cursor);
                        // Example with afterTime 1000: end times 0 and 1500 are kept, while 1000
                        // and 900 are dropped because the test is strictly greater.
                        if (notice.getEndTime() == 0 || notice.getEndTime() > afterTime) { // no end time, or ends after afterTime
                            noticeList.add(notice);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ignore) {
            // Any query or conversion error is printed, and the rows added before it are still
            // returned.
            ignore.printStackTrace();
        } finally {
            // Runs on success and on failure alike, so the cursor is closed on every path.
            Utils.closeQuietly(cursor);
        }

        return noticeList;
    }

    /**
     * Returns every row in whatever order SQLite yields them, since no ORDER BY is given.
     */
    public final ArrayList getAllNotices() {
        ArrayList noticeList = new ArrayList();

        // Database not open -> empty list, just like there's no data
        if (!isAvailable()) return noticeList;

        Cursor cursor = null;
        try {
            cursor = database.query(
                    NoticeDbOpenHelper.NOTICE_TABLE,
                    NoticeContract.PROJECTION,
                    null,
                    null,
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        noticeList.add(NoticeContract.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            Utils.closeQuietly(cursor);
        }

        return noticeList;
    }

    /**
     * _ID is the primary key, so at most one row can match.
     */
    public final Notice getNoticeById(long id) {
        // Database not open -> NULL, just like there's no data
        if (!isAvailable()) return null;

        Cursor cursor = null;
        try {
            cursor = database.query(
                    NoticeDbOpenHelper.NOTICE_TABLE,
                    NoticeContract.PROJECTION,
                    NoticeContract._ID + "=?",
                    new String[] {
                            String.valueOf(id)
                    },
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Returning inside try still runs the finally block, so the cursor is closed
                    // before the caller gets the notice.
                    return NoticeContract.fromCursor(cursor);
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            Utils.closeQuietly(cursor);
        }

        return null; // Got nothing
    }

    /**
     * Returns rows whose end time is set and earlier than timeStamp, with no check of status,
     * shown or clicked. The != 0 condition keeps notices without an end out. Example with
     * timeStamp 1000: end 900 matches, while ends 0, 1000 and 1500 do not.
     */
    public final ArrayList getNoticesEndingBefore(long timeStamp) {
        ArrayList endedEventList = new ArrayList();

        // Database not open -> empty list, just like there's no data
        if (!isAvailable()) return endedEventList;

        Cursor cursor = null;
        try {
            cursor = database.query(
                    NoticeDbOpenHelper.NOTICE_TABLE,
                    NoticeContract.PROJECTION,
                    NoticeContract._END_TIME + "<? AND " + NoticeContract._END_TIME + " != 0",
                    new String[] { String.valueOf(timeStamp) },
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        endedEventList.add(NoticeContract.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            Utils.closeQuietly(cursor);
        }

        return endedEventList;
    }

    /**
     * Find unshown (unread) notices.
     *
     * Note: startTime is not checked here, so notices that start in the future are included.
     */
    public final ArrayList getUnshownNotices() {
        ArrayList eventList = new ArrayList();

        // Database not open -> empty list, just like there's no data
        if (!isAvailable()) return eventList;

        Cursor cursor = null;
        try {
            // Filters only on the shown column; status, clicked and end time are not checked
            // either.
            cursor = database.query(
                    NoticeDbOpenHelper.NOTICE_TABLE,
                    NoticeContract.PROJECTION,
                    NoticeContract._EVENT_SHOWN + " = ?",
                    new String[] { String.valueOf(0) },
                    null,
                    null,
                    null
            );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        eventList.add(NoticeContract.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            Utils.closeQuietly(cursor);
        }

        return eventList;
    }

    public final void markClicked(long eventId) {
        if (!isAvailable()) return;

        // Sets the clicked column to 1 for that id, which isClicked and getPendingNotices then
        // read. An absent id changes no row.
        database.execSQL("UPDATE " + NoticeDbOpenHelper.NOTICE_TABLE + " SET " + NoticeContract._CLICKED + "=1 WHERE "
                + NoticeContract._ID + "=" + eventId);
    }

    public final void markShown(long noticeId) {
        if (!isAvailable()) return;

        // Sets shown to 1, so the row drops out of both getPendingNotices and getUnshownNotices.
        database.execSQL("UPDATE " + NoticeDbOpenHelper.NOTICE_TABLE + " SET " + NoticeContract._EVENT_SHOWN + "=1 WHERE "
                + NoticeContract._ID + "=" + noticeId);
    }

    public final void update(Notice noticeEvent) {
        if (!isAvailable()) return;

        ContentValues values = NoticeContract.toValues(noticeEvent);
        // Rewrites every column of the row with the notice's id, the id included. Nothing is
        // inserted when no row has that id.
        database.update(NoticeDbOpenHelper.NOTICE_TABLE,
                values,
                NoticeContract._ID + "=?",
                new String[] { "" + noticeEvent.getNoticeId() }
        );
    }

    /**
     * Holds the column names and the row conversions for the notice table; _ID is inherited from
     * BaseColumns through BaseContract.
     */
    private static class NoticeContract extends BaseContract {

        private static final String _EVENT_TITLE_VI = "_eventTitleVi";
        private static final String _EVENT_TITLE_EN = "_eventTitleEn";
        private static final String _EVENT_CONTENT_VI = "_eventContentVi";
        private static final String _EVENT_CONTENT_EN = "_eventContentEn";
        private static final String _UPDATE_TIME = "_updateTime";
        private static final String _EVENT_TYPE = "_eType";
        private static final String _START_TIME = "_startTime";
        private static final String _END_TIME = "_endTime";
        private static final String _ICON_URL = "_iUrl";
        private static final String _ICON_MD5 = "_iMd5";
        private static final String _CLICKED = "_clicked";
        private static final String _EVENT_STATUS = "_eStatus";
        private static final String _EVENT_SHOWN = "_eShow";
        private static final String _EVENT_ACTION_ID = "_eventActionId";


        /**
         * Puts every column, with clicked stored as 1 or 0. getIcon() must not be null here.
         */
        private static ContentValues toValues(Notice eventObject) {
            ContentValues values = new ContentValues();

            values.put(_ID, eventObject.getNoticeId());
            values.put(_EVENT_TITLE_VI, eventObject.getTitleVi());
            values.put(_EVENT_TITLE_EN, eventObject.getTitleEn());
            values.put(_EVENT_CONTENT_VI, eventObject.getContentVi());
            values.put(_EVENT_CONTENT_EN, eventObject.getContentEn());
            values.put(_UPDATE_TIME, eventObject.getUpdateTime());
            values.put(_EVENT_TYPE, eventObject.getType());
            values.put(_START_TIME, eventObject.getStartTime());
            values.put(_END_TIME, eventObject.getEndTime());
            values.put(_ICON_URL, eventObject.getIcon().getUrl());
            values.put(_ICON_MD5, eventObject.getIcon().getMd5());
            values.put(_CLICKED, eventObject.isClicked() ? 1 : 0);
            values.put(_EVENT_STATUS, eventObject.getStatus());
            values.put(_EVENT_SHOWN, eventObject.getShown());
            values.put(_EVENT_ACTION_ID, eventObject.getEventActionId());

            return values;
        }

        /**
         * Reads columns by position, so these indexes must match PROJECTION's order, and adding or
         * moving a column means changing both. The icon constructor gets index 10 before index 9,
         * the reverse of the projection order.
         */
        private static Notice fromCursor(Cursor cursor) {
            Notice eventObject = new Notice();
            eventObject.setNoticeId(cursor.getInt(0)); // _ID
            eventObject.setTitleVi(cursor.getString(1)); // _EVENT_TITLE_VI
            eventObject.setTitleEn(cursor.getString(2)); // _EVENT_TITLE_EN
            eventObject.setContentVi(cursor.getString(3)); // _EVENT_CONTENT_VI
            eventObject.setContentEn(cursor.getString(4)); // _EVENT_CONTENT_EN
            eventObject.setUpdateTime(cursor.getLong(5)); // _UPDATE_TIME
            eventObject.setType(cursor.getInt(6)); // _EVENT_TYPE
            eventObject.setStartTime(cursor.getLong(7)); // _START_TIME
            eventObject.setEndTime(cursor.getLong(8)); // _END_TIME
            long noticeId = eventObject.getNoticeId();
            eventObject.setIcon(new NoticeEventIcon(cursor.getString(10), cursor.getString(9), noticeId)); // _ICON_MD5, _ICON_URL
            eventObject.setClicked(cursor.getInt(11) > 0); // _CLICKED
            eventObject.setStatus(cursor.getInt(12)); // _EVENT_STATUS
            eventObject.setShown(cursor.getInt(13)); // _EVENT_SHOWN
            eventObject.setEventActionId(cursor.getInt(14)); // _EVENT_ACTION_ID

            return eventObject;
        }

        /**
         * Order matters: fromCursor reads these columns by position, 0 to 14.
         */
        private static final String[] PROJECTION = {
                NoticeContract._ID, // Must Have 'id' as the first element
                NoticeContract._EVENT_TITLE_VI,
                NoticeContract._EVENT_TITLE_EN,
                NoticeContract._EVENT_CONTENT_VI,
                NoticeContract._EVENT_CONTENT_EN,
                NoticeContract._UPDATE_TIME,
                NoticeContract._EVENT_TYPE,
                NoticeContract._START_TIME,
                NoticeContract._END_TIME,
                NoticeContract._ICON_URL,
                NoticeContract._ICON_MD5,
                NoticeContract._CLICKED,
                NoticeContract._EVENT_STATUS,
                NoticeContract._EVENT_SHOWN,
                NoticeContract._EVENT_ACTION_ID,
        };
    }

    // Provides the _ID column
    private static class BaseContract implements BaseColumns {
        // Empty
    }

    // Creates and upgrades the notice database
    private static class NoticeDbOpenHelper extends SQLiteOpenHelper {

        private static final String NOTICE_TABLE = "noticeTbl";
        private static final String NOTICE_DB = "notice.db";
        /**
         * Raising this number makes the next open call onUpgrade with the old version, so each new
         * version needs a matching case there.
         */
        private static final int DB_VERSION = 4;

        public NoticeDbOpenHelper(Context context) {
            super(context, NOTICE_DB, null, DB_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // Used on a fresh install and holds every current column, so it must change together
            // with onUpgrade whenever a column is added.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTICE_TABLE + " ("
                    + NoticeContract._ID + " INTEGER PRIMARY KEY, "
                    + NoticeContract._EVENT_TITLE_VI + " TEXT NOT NULL, "
                    + NoticeContract._EVENT_TITLE_EN + " TEXT NOT NULL, "
                    + NoticeContract._EVENT_CONTENT_VI + " TEXT NOT NULL, "
                    + NoticeContract._EVENT_CONTENT_EN + " TEXT NOT NULL, "
                    + NoticeContract._UPDATE_TIME + " INTEGER NOT NULL, "
                    + NoticeContract._EVENT_TYPE + " INTEGER DEFAULT 1, "
                    + NoticeContract._START_TIME + " INTEGER NOT NULL, "
                    + NoticeContract._END_TIME + " INTEGER NOT NULL, "
                    + NoticeContract._ICON_URL + " TEXT NOT NULL, "
                    + NoticeContract._ICON_MD5 + " TEXT NOT NULL, "
                    + NoticeContract._CLICKED + " INTEGER DEFAULT 0, "
                    + NoticeContract._EVENT_STATUS + " INTEGER DEFAULT 4, "
                    + NoticeContract._EVENT_SHOWN + " INTEGER DEFAULT 0, "
                    + NoticeContract._EVENT_ACTION_ID + " INTEGER DEFAULT 0)"
            );
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Cases 2 and 3 have no break, so a database at version 2 gets both ALTERs and one at
            // version 3 gets only the action id column. Version 1 runs the full CREATE and stops,
            // and IF NOT EXISTS leaves an existing table unchanged.
            switch (oldVersion) {
                case 1:
                    // Create the table with all current columns
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTICE_TABLE + " ("
                            + NoticeContract._ID + " INTEGER PRIMARY KEY, "
                            + NoticeContract._EVENT_TITLE_VI + " TEXT NOT NULL, "
                            + NoticeContract._EVENT_TITLE_EN + " TEXT NOT NULL, "
                            + NoticeContract._EVENT_CONTENT_VI + " TEXT NOT NULL, "
                            + NoticeContract._EVENT_CONTENT_EN + " TEXT NOT NULL, "
                            + NoticeContract._UPDATE_TIME + " INTEGER NOT NULL, "
                            + NoticeContract._EVENT_TYPE + " INTEGER DEFAULT 1, "
                            + NoticeContract._START_TIME + " INTEGER NOT NULL, "
                            + NoticeContract._END_TIME + " INTEGER NOT NULL, "
                            + NoticeContract._ICON_URL + " TEXT NOT NULL, "
                            + NoticeContract._ICON_MD5 + " TEXT NOT NULL, "
                            + NoticeContract._CLICKED + " INTEGER DEFAULT 0, "
                            + NoticeContract._EVENT_STATUS + " INTEGER DEFAULT 4, "
                            + NoticeContract._EVENT_SHOWN + " INTEGER DEFAULT 0, "
                            + NoticeContract._EVENT_ACTION_ID + " INTEGER DEFAULT 0)"
                    );
                    break;
                case 2:
                    // Add column in version 3, default 0 = never shown
                    db.execSQL("ALTER TABLE " + NOTICE_TABLE + " ADD COLUMN " + NoticeContract._EVENT_SHOWN + " INTEGER DEFAULT 0;");
                case 3:
                    // Add column in version 4, default 0 = no event action id
                    db.execSQL("ALTER TABLE " + NOTICE_TABLE + " ADD COLUMN " + NoticeContract._EVENT_ACTION_ID + " INTEGER DEFAULT 0;");
                // Any other old version changes nothing.
                default:
                    break;
            }
        }
    }
}
