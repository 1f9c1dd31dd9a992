/*
 * Creates and migrates the SQLite table of user theme customizations in the database file
 * "customization.db", at schema version 4. A fresh install gets the full table from onCreate; an
 * older database is brought forward by onUpgrade instead. Column names come from Contract, so
 * onCreate and each upgrade step must name the same columns.
 */
package com.quadeno.inputmethod.labankey.customization.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

class OpenHelper extends SQLiteOpenHelper {
    public OpenHelper(Context context) {
        // Raising this version number makes the helper call onUpgrade with the stored version, so
        // each bump needs a matching upgrade case here and the new column in onCreate.
        super(context, "customization.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Customizations
        try {
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS " + "userThemeTbl"
                            + " (" + BaseColumns._ID
                            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + Contract._DESCRIPTION + " TEXT, "
                            + Contract._MODIFYAT + " INTEGER DEFAULT 0, "
                            + Contract._BACKUPNAME + " TEXT, "
                            + Contract._BACKUPAT + " INTEGER DEFAULT 0, "
                            + Contract._BACKUPDEST + " TEXT, "
                            + Contract._DELETED + " INTEGER DEFAULT 0, "
                            + Contract._SHAREDID + " TEXT, "
                            + Contract._SHAREDNAME + " TEXT, "
                            + Contract._OWNER + " TEXT NOT NULL DEFAULT \"\", "
                            + Contract._SOCIALLINK + " TEXT, "
                            + Contract._VERSION + " INTEGER DEFAULT 0 "
                            + ")");
        } catch (Exception e) {
            // Errors are logged and rethrown so the helper does not record the database as created
            // at version 4.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case ends in break, so control falls through from the stored version to the last
        // step: oldVersion 2 runs cases 2 and 3 and adds all five later columns.
        switch (oldVersion) {
            case 1: {
                // Rows flagged deleted are removed first. The update that follows has a null where
                // clause, so every remaining row gets its backup fields reset.
                db.delete("userThemeTbl", Contract._DELETED + "=1", null);

                ContentValues values = new ContentValues();
                values.put(Contract._BACKUPDEST, "");
                values.put(Contract._BACKUPAT, 0);

                db.update("userThemeTbl", values, null, null);

                // Add columns
                db.execSQL("ALTER TABLE " + "userThemeTbl" + " ADD "
                        + Contract._BACKUPNAME + " TEXT");
            }
            case 2: {
                // Add columns
                db.execSQL("ALTER TABLE " + "userThemeTbl" + " ADD "
                        + Contract._SHAREDID + " TEXT");
                db.execSQL("ALTER TABLE " + "userThemeTbl" + " ADD "
                        + Contract._SHAREDNAME + " TEXT");
                db.execSQL("ALTER TABLE " + "userThemeTbl" + " ADD "
                        + Contract._OWNER + " TEXT DEFAULT \"\"");
                // Existing rows take the column default, so each has version 0 after this step.
                db.execSQL("ALTER TABLE " + "userThemeTbl" + " ADD "
                        + Contract._VERSION + " INTEGER DEFAULT 0");
            }
            // Going from version 3 to 4 only adds the social link column.
            case 3: {
                db.execSQL("ALTER TABLE " + "userThemeTbl" + " ADD "
                        + Contract._SOCIALLINK + " TEXT");
            }
            default:
                break;
        }
    }
}
