/*
 * Manages theme pack rows in userThemeTbl through the owning CustomizationDb, with Contract
 * mapping between cursors, ContentValues and ThemePackInfo. Listing returns packs not flagged
 * deleted, newest first, while lookup by id ignores the flag. Updates stamp the modify time.
 * Removal flags the row deleted when drive backup is enabled and the row has a backup destination,
 * and deletes it otherwise.
 */
package com.quadeno.inputmethod.labankey.customization.persistent;

import android.content.ContentValues;
import android.database.Cursor;

import com.quadeno.inputmethod.labankey.themestore.ThemePackInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme packs share userThemeTbl with custom themes and are told apart by
 * Contract.themePackSelection.
 */
public class CustomizationDb$ThemePack {

    /**
     * Owner object; its own field is also named database, hence database.database in the queries.
     */
    private CustomizationDb database;

    CustomizationDb$ThemePack(CustomizationDb database) {
        this.database = database;
    }

    public final List<ThemePackInfo> listThemePacks() {
        List<ThemePackInfo> themePackInfos;
        ThemePackInfo themePackInfo;

        // No account filter applies here, unlike the custom theme lists.
        Cursor cursor = database.database.query("userThemeTbl", Contract.sharedBackupProjection,
                Contract.themePackSelection + " AND _is_deleted=0",
                null,
                null, null, "_id DESC");

        themePackInfos = new ArrayList<>();

        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                themePackInfo = Contract.toThemePackInfo(cursor);

                themePackInfos.add(themePackInfo);
            } while (cursor.moveToNext());
        }
        CustomizationDb.closeCursor(cursor);

        return themePackInfos;
    }

    public final ThemePackInfo getThemePack(long id) {
        ThemePackInfo themePackInfo = null;

        // Returns null when no row has this id; rows flagged deleted are still returned.
        Cursor cursor = database.database.query("userThemeTbl", Contract.sharedBackupProjection,
                "_id=?",
                new String[]{String.valueOf(id)},
                null, null, null, null);

        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                themePackInfo = Contract.toThemePackInfo(cursor);
            }
        } finally {
            CustomizationDb.closeCursor(cursor);
        }

        return themePackInfo;
    }

    public final long insertThemePack(ThemePackInfo info) {
        // Returns the new row id, or -1 when the insert fails.
        return database.database.insert("userThemeTbl", null, Contract.themePackValues(info));
    }

    public final void updateThemePack(ThemePackInfo info) {
        ContentValues values = Contract.themePackValues(info);
        values.put("_modify_at", System.currentTimeMillis());

        updateValues(info, values);
    }

    public final void removeThemePack(ThemePackInfo info) {
        // Counted under the same key as custom theme removal.
        CounterLogger.count(database.context, "lbk_dct");

        BackupInfo backupInfo = database.getBackupInfo(info.id);

        // Backup state comes from the owner's getBackupInfo, so a missing row gives null and falls
        // through to the plain delete.
        if (GgThemeDriveBackupHelper.isBackupEnabled(database.context) && (backupInfo != null) && backupInfo.hasDestination()) {
            //mark as deleted, will delete on backup work
            ContentValues values = new ContentValues();
            values.put("_is_deleted", true);
            values.put("_modify_at", System.currentTimeMillis());

            updateValues(info, values);
        } else {
            database.database.delete("userThemeTbl", "_id=?", new String[] {String.valueOf(info.id)});
        }
    }

    //// helper
    private void updateValues(ThemePackInfo info, ContentValues values) {
        // Rows are matched by info.id; an id with no row updates nothing.
        database.database.update("userThemeTbl", values, "_id=?", new String[] {String.valueOf(info.id)});
    }
}
