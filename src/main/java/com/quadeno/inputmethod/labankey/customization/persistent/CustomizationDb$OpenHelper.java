/*
 * Creates and migrates customization.db, which holds the single userThemeTbl table, at schema
 * version 6. A fresh install gets every column at once from onCreate, while an older database
 * reaches the same column set through the chained steps of onUpgrade.
 */
package com.quadeno.inputmethod.labankey.customization.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadeno.inputmethod.labankey.customization.CustomizationThemeObject;

class CustomizationDb$OpenHelper extends SQLiteOpenHelper {
    public CustomizationDb$OpenHelper(Context context) {
        // Raising this version needs a matching case in onUpgrade for the old version.
        super(context, "customization.db", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure is logged and rethrown, so the database is not recorded as created without
        // its table.
        try {
            // IF NOT EXISTS keeps a second run from failing when the table already exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS userThemeTbl ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_description TEXT, "
                    + "_type TEXT, "
                    + "_modify_at INTEGER DEFAULT 0, "
                    + "_backup_name TEXT, "
                    + "_backup_at INTEGER DEFAULT 0, "
                    + "_backup_destination TEXT, "
                    + "_is_deleted INTEGER DEFAULT 0, "
                    + "_shared_id TEXT, "
                    + "_shared_name TEXT, "
                    + "_sharing_user_id TEXT NOT NULL DEFAULT \"\", "
                    + "_shared_social_link TEXT, "
                    + "_version INTEGER DEFAULT 0, "
                    + "sharedTags TEXT "
                    + ")");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case ends with break, so a database at any old version runs its own step and every
        // later one; for example, oldVersion 3 adds _shared_social_link, then _type with its
        // backfill, then sharedTags.
        switch (oldVersion) {
            case 1:
                // The version 1 step drops rows flagged deleted and clears backup state on the
                // rest before adding _backup_name.
                db.delete("userThemeTbl", "_is_deleted=1", null);

                ContentValues contentValues = new ContentValues();
                contentValues.put("_backup_destination", "");
                contentValues.put("_backup_at", 0);

                db.update("userThemeTbl", contentValues, null, null);

                db.execSQL("ALTER TABLE userThemeTbl ADD _backup_name TEXT");
            case 2:
                db.execSQL("ALTER TABLE userThemeTbl ADD _shared_id TEXT");
                db.execSQL("ALTER TABLE userThemeTbl ADD _shared_name TEXT");
                // Existing rows receive the empty-string default, so they count as the user's own
                // themes in the account filters.
                db.execSQL("ALTER TABLE userThemeTbl ADD _sharing_user_id TEXT DEFAULT \"\"");
                db.execSQL("ALTER TABLE userThemeTbl ADD _version INTEGER DEFAULT 0");
            case 3:
                db.execSQL("ALTER TABLE userThemeTbl ADD _shared_social_link TEXT");
            case 4:
                db.execSQL("ALTER TABLE userThemeTbl ADD _type TEXT");
                // Tags every existing row with the theme object type, since all rows before this
                // version were custom themes.
                db.execSQL("UPDATE userThemeTbl SET _type='" + CustomizationThemeObject.TYPE + "'");
            case 5:
                db.execSQL("ALTER TABLE userThemeTbl ADD sharedTags TEXT");
        }
    }
}
