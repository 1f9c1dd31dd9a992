/*
 * Stores theme packs in the same userThemeTbl table, marked by the pack type value and read
 * through themePackProjection. Removal follows the same rule as custom themes: a row with a backup
 * destination while Drive is connected is only flagged deleted and timestamped, otherwise it is
 * deleted. getAll lists live packs newest first; getById returns a pack whether flagged or not.
 * The remaining methods are alternate names, plus saveThemePack, which chooses between insert and
 * update.
 */
package com.quadeno.labankey.themestore.customization.persistent;

import static com.quadeno.labankey.themestore.customization.persistent.Contract.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.Utils;
import com.quadeno.labankey.labankeycloud.CloudConfig;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.ThemePackInfo;

import java.util.ArrayList;

public class CustomizationDb$ThemePack {
    final CustomizationDb db;

    CustomizationDb$ThemePack(CustomizationDb db) {
        this.db = db;
    }

    public final void remove(ThemePackInfo info) {
        CounterLogger.logCount(db.context, "lbk_dct");
        // Looked up before deleting because only the backup destination decides which branch runs.
        BackupInfo backupInfo = db.getBackupInfo(info.id);
        boolean connectedDrive = CloudConfig.getBooleanValue(db.context, "gg_drive_connected_pref");
        // Rows backed up to Drive are only marked as deleted
        if (!connectedDrive || backupInfo == null || TextUtils.isEmpty(backupInfo.backupDestination)) {
            db.database.delete(
                    TABLE_NAME,
                    Contract._ID + "=?", new String[]{ String.valueOf(info.id)}
            );
        } else {
            ContentValues values = new ContentValues();
            values.put(DELETED, true);
            values.put(MODIFY_AT, System.currentTimeMillis());
            db.database.update(TABLE_NAME, values, Contract._ID + "=?", new String[]{ String.valueOf(info.id)});
        }
    }

    public final long insert(ThemePackInfo info) {
        // Returns the new row id, or -1 if SQLiteDatabase.insert fails.
        return db.database.insert(TABLE_NAME, null, themePackValues(info));
    }

    /**
     * themePackSelection keeps custom-theme rows out of this list.
     */
    public final ArrayList getAll() {
        Cursor cursor = db.database.query(
                TABLE_NAME, themePackProjection,
                themePackSelection + " AND "
                        + DELETED + "=0", null,
                null, null, _ID + " DESC");

        ArrayList<ThemePackInfo> themePackInfos = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                themePackInfos.add(themePackFromCursor(cursor));
            } while(cursor.moveToNext());
        }

        Utils.closeQuietly(cursor);
        return themePackInfos;
    }

    /**
     * No type or deleted filter: a custom-theme row id also yields a ThemePackInfo read from that
     * row's columns.
     */
    public final ThemePackInfo getById(long rowId) {
        Cursor cursor = db.database.query(
                TABLE_NAME, themePackProjection,
                Contract._ID + "=?", new String[]{String.valueOf(rowId)}, null, null, null, null);

        ThemePackInfo themePackInfo;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    themePackInfo = themePackFromCursor(cursor);
                else
                    themePackInfo = null;
            } finally {
                Utils.closeQuietly(cursor);
            }
        } else {
            themePackInfo = null;
        }

        return themePackInfo;
    }

    public final void update(ThemePackInfo info) {
        ContentValues values = themePackValues(info);
        values.put(MODIFY_AT, System.currentTimeMillis());
        // The type is rewritten to the pack type on every update, since themePackValues always
        // sets it.
        db.database.update(TABLE_NAME, values, Contract._ID + "=?", new String[] { String.valueOf(info.id) });
    }

    public final ThemePackInfo getThemePack(long rowId) {
        return getById(rowId);
    }

    /** Stores a pack: a new row when it has no id yet, an update otherwise. */
    public final void saveThemePack(ThemePackInfo info) {
        // An id of 0 or below, or an id with no row, inserts; the new row id is stored back into
        // info.id. Unlike CustomThemes.insertOrUpdate, id 0 here always means a new row.
        if (info.id > 0 && getById(info.id) != null) {
            update(info);
        } else {
            info.id = insert(info);
        }
    }

    public final ThemePackInfo get(long rowId) {
        return getById(rowId);
    }

    public final void updateThemePack(ThemePackInfo info) {
        update(info);
    }

    public final long insertThemePack(ThemePackInfo info) {
        return insert(info);
    }
}
