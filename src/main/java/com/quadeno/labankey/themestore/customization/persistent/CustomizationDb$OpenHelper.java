/*
 * Creates and migrates the customization.db SQLite file, now at schema version 6, with one table
 * holding custom themes, shared themes and theme packs. onCreate builds the full current table;
 * onUpgrade brings an older file up by adding the columns each later version introduced, starting
 * from the old version and falling through the later cases.
 */
package com.quadeno.labankey.themestore.customization.persistent;

import static com.quadeno.labankey.themestore.customization.persistent.Contract.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;

class CustomizationDb$OpenHelper extends SQLiteOpenHelper {
    public CustomizationDb$OpenHelper(Context context) {
        // Raising this number makes SQLiteOpenHelper call onUpgrade on existing files; the switch
        // there must gain a matching case.
        super(context, "customization.db" , null, 6);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DESCRIPTION + " TEXT, "
                    + TYPE + " TEXT, "
                    + MODIFY_AT + " INTEGER DEFAULT 0, "
                    + BACKUP + " TEXT, "
                    + BACKUP_AT + " INTEGER DEFAULT 0, "
                    + BACKUP_DESTINATION + " TEXT, "
                    + DELETED + " INTEGER DEFAULT 0, "
                    + SHARED_ID + " TEXT, "
                    + SHARED_NAME + " TEXT, "
                    + SHARING_USER + " TEXT NOT NULL DEFAULT \"\", "
                    + SOCIAL_LINK + " TEXT, "
                    + VERSION + " INTEGER DEFAULT 0, "
                    + TAGS + " TEXT "
                    + ")");
        } catch(Exception e) {
            // rethrown, so the database is not recorded as created without its table
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVer, int newVer) {
        // Each step falls through to the later ones
        switch (oldVer) {
            case 1:
                // Version 1 first drops flagged rows and clears every row's backup destination and
                // time.
                database.delete(TABLE_NAME, DELETED + "=1", null);
                ContentValues contentValues = new ContentValues();
                contentValues.put(BACKUP_DESTINATION, "");
                contentValues.put(BACKUP_AT, 0);
                database.update(TABLE_NAME, contentValues, null, null);

                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + BACKUP + " TEXT");

            case 2:
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + SHARED_ID + " TEXT");
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + SHARED_NAME + " TEXT");
                // Given an empty-string default here too, but without the NOT NULL that onCreate
                // declares.
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + SHARING_USER + " TEXT DEFAULT \"\"");
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + VERSION + " INTEGER DEFAULT 0");

            case 3:
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + SOCIAL_LINK + " TEXT");

            case 4:
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + TYPE + " TEXT");
                // Every existing row gets the custom-theme type so typeSelection still matches it.
                database.execSQL("UPDATE " + TABLE_NAME + " SET " + TYPE + "='" + CustomizationThemeObject.customThemeId + "'");

                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + TAGS + " TEXT");
                // The break keeps version 4 from reaching case 5, which would add the tags column
                // a second time.
                break;
            case 5:
                // A version 5 file lacks only the tags column.
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + TAGS + " TEXT");
        }
    }
}
