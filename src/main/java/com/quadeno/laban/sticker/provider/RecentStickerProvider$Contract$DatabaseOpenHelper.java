/*
 * Opens stickers.db at version 1 and, on first creation, makes the recent table with a unique text
 * id as primary key and a text path column. onUpgrade is empty, so raising the version alone
 * leaves existing tables unchanged.
 */
package com.quadeno.laban.sticker.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class RecentStickerProvider$Contract$DatabaseOpenHelper extends SQLiteOpenHelper {
    RecentStickerProvider$Contract$DatabaseOpenHelper(Context context) {
        super(context, "stickers.db", null, DATABASE_VERSION);
    }

    private static final int DATABASE_VERSION = 1;


    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run without error when the table is already there; the
        // unique id means each sticker id can be stored once.
        String SQL = "CREATE TABLE IF NOT EXISTS " + RecentStickerProvider$Contract.TABLE_NAME + " ("
                + RecentStickerProvider$Contract._ID + " TEXT UNIQUE PRIMARY KEY, "
                + RecentStickerProvider$Contract.COLUMN_NAME_PATH + " TEXT"
                + ")";
        db.execSQL(SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
