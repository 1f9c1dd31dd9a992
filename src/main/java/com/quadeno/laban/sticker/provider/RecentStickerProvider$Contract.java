/*
 * Names the recent table and its two columns, and converts between a table row and an ISticker for
 * the provider's load and save.
 */
package com.quadeno.laban.sticker.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

class RecentStickerProvider$Contract implements BaseColumns {
    private RecentStickerProvider$Contract() {
    }

    static final String TABLE_NAME = "recentTbl";
    static final String COLUMN_NAME_PATH = "_path";

    /**
     * A query with this projection yields _ID at column 0 and _path at column 1, the positions
     * fromCursor reads.
     */
    static final String[] projection = {
            _ID,
            COLUMN_NAME_PATH
    };


    static ISticker fromCursor(Cursor cursor) {
        return new ISticker(cursor.getString(0), cursor.getString(1));
    }

    /**
     * Writes id and path under the same two columns that fromCursor reads back.
     */
    static ContentValues toContentValues(ISticker sticker) {
        ContentValues values = new ContentValues();
        values.put(_ID, sticker.id);
        values.put(COLUMN_NAME_PATH, sticker.path);
        return values;
    }
}
