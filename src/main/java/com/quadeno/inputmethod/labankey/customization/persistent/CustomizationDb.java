/*
 * Process-wide holder of the writable customization database, built lazily once and shared by the
 * custom theme and theme pack helpers, which use its database and context fields directly. Also
 * handles backup bookkeeping over userThemeTbl and provides a null-tolerant cursor close.
 */
package com.quadeno.inputmethod.labankey.customization.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CustomizationDb {

    final SQLiteDatabase database;
    final Context context;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile CustomizationDb instance;

    public final CustomizationDb$CustomThemes customThemes;
    public final CustomizationDb$ThemePack themePack;

    public static CustomizationDb getInstance(Context ctx) {
        if (instance == null) {
            synchronized (CustomizationDb.class) {
                if (instance == null) {
                    // Only the first caller's context is used, and it is converted to the
                    // application context so the singleton does not keep an activity alive.
                    instance = new CustomizationDb(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CustomizationDb(Context ctx) {
        // Opening here runs onCreate or onUpgrade on the first caller's thread, and any failure
        // from it propagates out of getInstance.
        database = new CustomizationDb$OpenHelper(ctx).getWritableDatabase();
        context = ctx;

        // The helpers are built last, after database and context are set, because they read both.
        customThemes = new CustomizationDb$CustomThemes(this);
        themePack = new CustomizationDb$ThemePack(this);
    }

    /**
     * Returns null when no row has this id; rows flagged deleted are included.
     */
    public final BackupInfo getBackupInfo(long customId) {
        Cursor cursor = database.query("userThemeTbl", Contract.backupListProjection,
                    "_id=?", new String[]{String.valueOf(customId)}, null, null, null, null);
        BackupInfo backupInfo = null;
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                backupInfo = Contract.cursorToBackupInfo(cursor);
            }
        } finally {
            closeCursor(cursor);
        }
        return backupInfo;
    }

    //region backup & restore

    // drops the rows marked as deleted and clears the backup state of the rest
    public final void resetBackupInfo() {
        // Purging first removes rows that were kept only for pending backup before their backup
        // state is wiped.
        purgeDeletedThemes();

        ContentValues contentValues = new ContentValues();
        contentValues.put("_backup_destination", "");
        contentValues.put("_backup_at", 0);

        database.update("userThemeTbl", contentValues, null, null);
    }

    public final void purgeDeletedThemes() {
        database.delete("userThemeTbl", "_is_deleted=1", null);
    }
    //endregion

    //region helper
    static void closeCursor(Cursor cursor) {
        // Tolerates the null cursor that the query methods guard against.
        if (cursor != null) {
            cursor.close();

        }
    }
    //endregion
}
