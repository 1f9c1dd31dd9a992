/*
 * Process-wide entry point to the customization database: one lazily created instance opens the
 * writable database once and hands it, with the application context, to its two table helpers.
 * Several public fields are alternate names for the same two helper objects, so any of them reach
 * the same state. Backup maintenance and the backup lookup used by both helpers' remove methods
 * live here.
 */
package com.quadeno.labankey.themestore.customization.persistent;

import static com.quadeno.labankey.themestore.customization.persistent.Contract.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadeno.inputmethod.labankey.Utils;

public class CustomizationDb {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile CustomizationDb instance;
    final SQLiteDatabase database;
    final Context context;

    public final CustomizationDb$CustomThemes customThemes;
    public final CustomizationDb$ThemePack themePack;
    // The names other callers use for the two tables.
    public final CustomizationDb$CustomThemes customizationTable;
    public final CustomizationDb$CustomThemes customizationDao;
    public final CustomizationDb$CustomThemes dao;
    public final CustomizationDb$CustomThemes themeDao;
    public final CustomizationDb$ThemePack themePackDao;

    private CustomizationDb(Context context) {
        // Opening here runs onCreate or onUpgrade if needed, so the constructor may do schema work
        // on the calling thread.
        database = new CustomizationDb$OpenHelper(context).getWritableDatabase();
        this.context = context;

        customThemes = new CustomizationDb$CustomThemes(this);
        themePack = new CustomizationDb$ThemePack(this);
        customizationTable = customThemes;
        customizationDao = customThemes;
        dao = customThemes;
        themeDao = customThemes;
        themePackDao = themePack;
    }

    public static CustomizationDb getInstance(Context context) {
        if (instance == null) {
            synchronized (CustomizationDb.class) {
                if (instance == null)
                    instance = new CustomizationDb(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Drops flagged rows, then blanks every row's backup destination; afterwards remove deletes
     * rows outright because no destination is set.
     */
    public final void clearBackups() {
        deleteMarkedDeleted();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BACKUP_DESTINATION, "");
        contentValues.put(BACKUP_AT, 0);
        database.update(TABLE_NAME, contentValues, null, null);
    }

    /** Removes every custom theme and theme pack (e.g. when the backup account changes). */
    public final void clearAll() {
        database.delete(TABLE_NAME, null, null);
    }

    public final void deleteMarkedDeleted() {
        database.delete(TABLE_NAME, DELETED + "=1", null);
    }

    /**
     * Null when the row id is not in the table, whether or not it is flagged.
     */
    public final BackupInfo getBackupInfo(long rowId) {
        Cursor cursor = database.query(
                TABLE_NAME, backupProjection,
                Contract._ID + "=?", new String[]{String.valueOf(rowId)}, null, null, null, null);

        BackupInfo backupInfo;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    backupInfo = backupFromCursor(cursor);
                else
                    backupInfo = null;
            } finally {
                Utils.closeQuietly(cursor);
            }
        } else {
            backupInfo = null;
        }
        return backupInfo;
    }
}
