/*
 * Defines the SQLite schema of the notice table and converts between its rows and Notice objects.
 * The create statement, the columns2 projection and the two converters all use the same column
 * constants. fromCursor reads by position, so it works only on a cursor queried with columns2.
 * toContentValues writes by column name, including _ID.
 */
package com.quadeno.inputmethod.labankey.notice.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.quadeno.labankey.notice.event.NoticeEventIcon;

class NoticeContract extends BaseContract {
    private NoticeContract() {}

    static final String TABLE_NAME = "noticeTbl";
    static final String COL_TITLE_EN = "_eventTitleEn";      // Event title in EN
    static final String COL_TITLE_VI = "_eventTitleVi";      // Event title in VI
    static final String COL_CONTENT_EN = "_eventContentEn";  // Event info in EN
    static final String COL_CONTENT_VI = "_eventContentVi";  // Event info in VI
    static final String COL_TYPE = "_eType";                 // Event type
    static final String COL_START_TIME = "_startTime";       // Start time for the event
    static final String COL_END_TIME = "_endTime";           // End time for the event
    static final String COL_ICON_URL = "_iUrl";              // Event icon URL
    static final String COL_ICON_MD5 = "_iMd5";              // Event icon MD5-Hash
    static final String COL_CLICKED = "_clicked";            // Flag to determine if an event was clicked
    static final String COL_UPDATE_TIME = "_updateTime";     // time the notice was updated
    static final String COL_STATUS = "_eStatus";
    static final String COL_SHOW = "_eShow";
    static final String COL_EVENT_ACTION_ID = "_eventActionId";

    /**
     * Every text and time column is NOT NULL, so a row with a null title, content, icon URL or MD5
     * is rejected on insert; type, clicked, status, show and action id fall back to defaults when
     * a row omits them.
     */
    static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY, "
            + COL_TITLE_VI + " TEXT NOT NULL, "
            + COL_TITLE_EN + " TEXT NOT NULL, "
            + COL_CONTENT_VI + " TEXT NOT NULL, "
            + COL_CONTENT_EN + " TEXT NOT NULL, "
            + COL_UPDATE_TIME + " INTEGER NOT NULL, "
            + COL_TYPE + " INTEGER DEFAULT 1, "
            + COL_START_TIME + " INTEGER NOT NULL, "
            + COL_END_TIME + " INTEGER NOT NULL, "
            + COL_ICON_URL + " TEXT NOT NULL, "
            + COL_ICON_MD5 + " TEXT NOT NULL, "
            + COL_CLICKED + " INTEGER DEFAULT 0, "
            + COL_STATUS + " INTEGER DEFAULT "+ Notice.STATUS_SCHEDULING + ", "
            + COL_SHOW + " INTEGER DEFAULT 0, "
            + COL_EVENT_ACTION_ID + " INTEGER DEFAULT 0"
            + ")";

    /**
     * Query projection whose order fixes the indices fromCursor reads; inserting or moving an
     * entry here shifts every later index and must be matched there.
     */
    static final String[] columns2 = new String[]{
            _ID,                // 0
            COL_TITLE_VI,       // 1
            COL_TITLE_EN,       // 2
            COL_CONTENT_VI,     // 3
            COL_CONTENT_EN,     // 4
            COL_UPDATE_TIME,    // 5
            COL_TYPE,           // 6
            COL_START_TIME,     // 7
            COL_END_TIME,       // 8
            COL_ICON_URL,       // 9
            COL_ICON_MD5,       // 10
            COL_CLICKED,        // 11
            COL_STATUS,         // 12
            COL_SHOW,           // 13
            COL_EVENT_ACTION_ID,// 14
    };

    /**
     * Reads the row at the cursor's current position by index, so the cursor must come from a
     * columns2 projection and already be moved onto a row.
     */
    static Notice fromCursor(Cursor cursor) {
        Notice  item = new Notice();
        item.setNoticeId(cursor.getInt(0));
        item.setTitleVi(cursor.getString(1));
        item.setTitleEn(cursor.getString(2));
        item.setContentVi(cursor.getString(3));
        item.setContentEn(cursor.getString(4));
        item.setUpdateTime(cursor.getLong(5));
        item.setType(cursor.getInt(6));
        item.setStartTime(cursor.getLong(7));
        item.setEndTime(cursor.getLong(8));
        // The icon is rebuilt from the row's id, the MD5 at index 10 and the URL at index 9,
        // passed in that order.
        item.setIcon(new NoticeEventIcon(item.getNoticeId(), cursor.getString(10), cursor.getString(9)));
        // Clicked is stored as an integer: any value above 0 reads as true, and 0 or less as
        // false.
        item.setClicked(cursor.getInt(11) > 0);
        item.setStatus(cursor.getInt(12));
        item.setShown(cursor.getInt(13));
        item.setEventActionId(cursor.getInt(14));
        return item;
    }

    /**
     * Mirrors fromCursor column for column and turns clicked into 1 or 0; getIcon must not return
     * null here, since both icon fields are read from it.
     */
    static ContentValues toContentValues(Notice notice) {
        ContentValues values = new ContentValues();
        values.put(_ID, notice.getNoticeId());
        values.put(COL_TITLE_VI, notice.getTitleVi());
        values.put(COL_TITLE_EN, notice.getTitleEn());
        values.put(COL_CONTENT_VI, notice.getContentVi());
        values.put(COL_CONTENT_EN, notice.getContentEn());
        values.put(COL_UPDATE_TIME, notice.getUpdateTime());
        values.put(COL_TYPE, notice.getType());
        values.put(COL_START_TIME, notice.getStartTime());
        values.put(COL_END_TIME, notice.getEndTime());
        values.put(COL_ICON_URL, notice.getIcon().getUrl());
        values.put(COL_ICON_MD5, notice.getIcon().getMd5());
        values.put(COL_CLICKED, notice.isClicked() ? 1 : 0);
        values.put(COL_STATUS, notice.getStatus());
        values.put(COL_SHOW, notice.getShown());
        values.put(COL_EVENT_ACTION_ID, notice.getEventActionId());

        return values;
    }
}
