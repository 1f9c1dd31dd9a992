/*
 * Opens notice.db at schema version 4, creating the notice table on first use and upgrading older
 * databases in onUpgrade.
 */
package com.quadeno.inputmethod.labankey.notice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class NoticeDbOpenHelper extends SQLiteOpenHelper {
    public NoticeDbOpenHelper(Context context) {
        super(context, "notice.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(NoticeContract.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrade steps are chosen by the old version: 1 runs the full create statement and stops;
        // 2 adds the show column, then falls into 3, which adds the event action id column; 4 or
        // any other value changes nothing.
        switch (oldVersion) {
            case 1:
                sqLiteDatabase.execSQL(NoticeContract.createTableSql);
                break;
            case 2:
                sqLiteDatabase.execSQL("ALTER TABLE " + NoticeContract.TABLE_NAME
                        + " ADD COLUMN " + NoticeContract.COL_SHOW + " INTEGER DEFAULT 0;");
            case 3: // falls through from version 2 so both columns are added
                sqLiteDatabase.execSQL("ALTER TABLE " + NoticeContract.TABLE_NAME
                        + " ADD COLUMN " + NoticeContract.COL_EVENT_ACTION_ID + " INTEGER DEFAULT 0;");
            default:
                break;
        }
    }
}
