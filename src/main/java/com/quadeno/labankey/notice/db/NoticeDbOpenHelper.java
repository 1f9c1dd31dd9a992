/*
 * Opens notice.db at schema version 4. It creates the full table on first install and adds the
 * later columns when upgrading from older versions.
 */
package com.quadeno.labankey.notice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class NoticeDbOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "notice.db";
    private static final int DATABASE_VERSION = 4;

    public NoticeDbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NoticeContract.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Case 2 falls through into case 3, so upgrading from 2 adds SHOW and then ACTIONID, while
        // upgrading from 3 adds only ACTIONID. From version 1, the IF NOT EXISTS create statement
        // runs instead.
        switch (oldVersion) {
            case 1:
                db.execSQL(NoticeContract.CREATE_TABLE_SQL);
                break;
            case 2:
                db.execSQL("ALTER TABLE " + NoticeContract.NAME + " ADD COLUMN " + NoticeContract.Columns.SHOW + " INTEGER DEFAULT 0;");
                // execute to third again
            case 3:
                db.execSQL("ALTER TABLE " + NoticeContract.NAME + " ADD COLUMN " + NoticeContract.Columns.ACTIONID + " INTEGER DEFAULT 0;");
                break;
            default:
                break;
        }
    }
}
