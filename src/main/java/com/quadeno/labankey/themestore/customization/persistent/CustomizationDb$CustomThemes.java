/*
 * Reads and writes custom-theme rows of userThemeTbl through the database of a CustomizationDb,
 * converting with Contract. Own themes are rows whose sharing user is empty or the signed-in user;
 * shared themes are rows whose sharing user is filled and, when someone is signed in, is someone
 * else. Removing a row either deletes it or, when Drive is connected and the row has a backup
 * destination, only flags it deleted and bumps its modify time; getOwnBackups still returns such
 * flagged rows. The second half of the class is a set of alternate names that delegate to the
 * query and update methods.
 */
package com.quadeno.labankey.themestore.customization.persistent;

import static com.quadeno.labankey.themestore.customization.persistent.Contract.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.Utils;
import com.quadeno.labankey.labankeycloud.CloudConfig;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.user.model.UserInfo;

import java.util.ArrayList;

public class CustomizationDb$CustomThemes {
    /**
     * Owner giving access to the open database and the application context.
     */
    final CustomizationDb db;

    CustomizationDb$CustomThemes(CustomizationDb db) {
        this.db = db;
    }

    /**
     * Returns the first live row with this shared id, or null; rows flagged deleted are excluded,
     * unlike getSharedBySharedIdRaw.
     */
    public final SharedCustomizationInfo getSharedBySharedId(String sharedId) {
        SQLiteDatabase database = db.database;
        Cursor cursor = database.query(
                TABLE_NAME, sharedProjection,
                SHARED_ID + "=?" + " AND " + DELETED + "=" + "0", new String[]{sharedId}, null, null, null, null);

        SharedCustomizationInfo info;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    info = sharedFromCursor(cursor);
                else
                    info = null;
            } finally {
                Utils.closeQuietly(cursor);
            }
        } else {
            info = null;
        }
        return info;
    }

    /**
     * Blanks the sharing columns of every row with this shared id, turning them back into own
     * themes; the description JSON is left as is.
     */
    public final void clearSharing(String sharedId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SHARED_ID, "");
        contentValues.put(SHARED_NAME, "");
        contentValues.put(SHARING_USER, "");
        contentValues.put(SOCIAL_LINK, "");
        contentValues.put(VERSION, 0);
        contentValues.put(TAGS, "");
        // Matches on the shared id with flagged rows included; an empty sharedId matches every row
        // whose shared id is already the empty string.
        db.database.update(TABLE_NAME, contentValues, SHARED_ID + "=?", new String[]{sharedId});
    }

    public final void remove(CustomizationInfo info) {
        CounterLogger.logCount(db.context, "lbk_dct");
        // A shared copy's row is deleted here first; getBackupInfo below then finds no row, so the
        // delete branch runs as well.
        if (info instanceof SharedCustomizationInfo) {
            deleteById(info);
        }

        BackupInfo backupInfo = db.getBackupInfo(info.customizationId);
        boolean connectedDrive = CloudConfig.getBooleanValue(db.context, "gg_drive_connected_pref");
        // Rows backed up to Drive are only marked as deleted
        if (!connectedDrive || backupInfo == null || TextUtils.isEmpty(backupInfo.backupDestination)) {
            deleteById(info);
        } else {
            // Flag and fresh modify time only; the row keeps its description and backup columns.
            ContentValues values = new ContentValues();
            // Stored as 1, which the deleted filters and backupFromCursor read as flagged.
            values.put(DELETED, true);
            values.put(MODIFY_AT, System.currentTimeMillis());
            updateValues(info, values);
        }
    }

    /**
     * Deletes by row id regardless of type or deleted flag.
     */
    public final void deleteById(CustomizationInfo info) {
        SQLiteDatabase database = db.database;
        database.delete(TABLE_NAME, _ID + "=?", new String[]{ String.valueOf(info.customizationId)});
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails. A
     * SharedCustomizationInfo also writes its shared columns.
     */
    public final long insert(CustomizationInfo customizationInfo) {
        SQLiteDatabase database = db.database;
        long rowId;
        if (customizationInfo instanceof SharedCustomizationInfo) {
            ContentValues values = sharedValues((SharedCustomizationInfo) customizationInfo);
            rowId = database.insert(TABLE_NAME, null, values);
        } else {
            ContentValues values = customizationValues(customizationInfo);
            rowId = database.insert(TABLE_NAME, null, values);
        }
        return rowId;
    }

    /**
     * Own live themes, newest id first. Signed in: rows with an empty sharing user or the user's
     * id; signed out: only an empty sharing user. Example: signed in as u1, a row with sharing
     * user u2 is left out here and returned by getSharedThemes.
     */
    public final ArrayList getOwnThemes() {
        SQLiteDatabase database = db.database;
        String userId = UserInfo.getInstance(db.context).getUserId();
        String[] args;
        // An empty or null id counts as signed out.
        boolean loggedIn = !TextUtils.isEmpty(userId);
        if (loggedIn) {
            args = new String[]{userId};
        } else {
            // No arguments when signed out, since that branch of the selection has no placeholder.
            args = null;
        }

        Cursor cursor = database.query(
                TABLE_NAME, customizationProjection,
                typeSelection + " AND " + DELETED + "=0 AND "
                        + (loggedIn ? "(" + SHARING_USER + "=? OR +" + SHARING_USER + "=\"\")" : SHARING_USER + "=\"\""), args,
                null, null, _ID + " DESC");

        ArrayList<CustomizationInfo> customizationInfos = new ArrayList<>();
        // moveToFirst is false on an empty result, which yields an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                customizationInfos.add(customizationFromCursor(cursor));
            } while(cursor.moveToNext());
        }

        Utils.closeQuietly(cursor);
        return customizationInfos;
    }

    /**
     * Same user filter as getOwnThemes but without the deleted filter, so rows flagged by remove
     * are included along with their flag; no order is set.
     */
    public final ArrayList getOwnBackups() {
        SQLiteDatabase database = db.database;
        String userId = UserInfo.getInstance(db.context).getUserId();
        String[] args;
        boolean loggedIn = !TextUtils.isEmpty(userId);
        if (loggedIn) {
            args = new String[]{userId};
        } else {
            args = null;
        }

        // typeSelection excludes rows of any other type, so theme packs never appear here.
        Cursor cursor = database.query(
                TABLE_NAME, backupProjection,
                typeSelection + " AND "
                        + (loggedIn ? "(" + SHARING_USER + "=? OR +" + SHARING_USER + "=\"\")" : SHARING_USER + "=\"\""), args,
                null, null, null);

        ArrayList<BackupInfo> backupInfos = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                BackupInfo backup = backupFromCursor(cursor);
                backupInfos.add(backup);
            } while(cursor.moveToNext());
        }

        Utils.closeQuietly(cursor);
        return backupInfos;
    }

    /**
     * Themes shared by others: sharing user filled and, when signed in, different from the user's
     * id.
     */
    public final ArrayList getSharedThemes() {
        SQLiteDatabase database = db.database;
        String userId = UserInfo.getInstance(db.context).getUserId();
        String[] args;
        boolean loggedIn = !TextUtils.isEmpty(userId);
        if (loggedIn) {
            args = new String[]{userId};
        } else {
            args = null;
        }

        Cursor cursor = database.query(
                TABLE_NAME, sharedProjection,
                typeSelection + " AND "
                        + (loggedIn ? "(" + SHARING_USER + "<>? AND " + SHARING_USER + "<>\"\")" : SHARING_USER + " <> \"\""), args,
                null, null, _ID + " DESC");

        ArrayList<SharedCustomizationInfo> sharedInfos = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                sharedInfos.add(sharedFromCursor(cursor));
            } while(cursor.moveToNext());
        }

        Utils.closeQuietly(cursor);
        return sharedInfos;
    }

    /**
     * noDeleted false also returns flagged rows. A stored sound equal to the sound_kb_default
     * string resource is replaced with null in the result, so callers see no explicit sound for
     * it.
     */
    public final CustomizationInfo getById(long rowId, boolean noDeleted) {
        Cursor cursor = db.database.query(
                TABLE_NAME, customizationProjection,
                Contract._ID + "=?" + (noDeleted ? " AND " + DELETED + "=0" : ""), new String[]{String.valueOf(rowId)}, null, null, null, null);

        CustomizationInfo customizationInfo;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    customizationInfo = customizationFromCursor(cursor);
                    if (db.context.getString(R.string.sound_kb_default).equals(customizationInfo.sound))
                        customizationInfo.sound = null;
                }
                else
                    customizationInfo = null;
            } finally {
                Utils.closeQuietly(cursor);
            }
        } else {
            customizationInfo = null;
        }
        return customizationInfo;
    }

    /**
     * By row id with no deleted filter.
     */
    public final SharedCustomizationInfo getSharedById(long rowId) {
        SQLiteDatabase database = db.database;
        Cursor cursor = database.query(
                TABLE_NAME, sharedProjection,
                Contract._ID + "=?", new String[]{String.valueOf(rowId)}, null, null, null, null);

        SharedCustomizationInfo info;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    info = sharedFromCursor(cursor);
                else
                    info = null;
            } finally {
                Utils.closeQuietly(cursor);
            }
        } else {
            info = null;
        }
        return info;
    }

    /**
     * Highest row id with this shared id, flagged rows included; like getById it maps the default
     * sound to null.
     */
    public final SharedCustomizationInfo getLatestSharedById(String sharedId) {
        SQLiteDatabase database = db.database;
        Cursor cursor = database.query(
                TABLE_NAME, sharedProjection,
                SHARED_ID + "=?", new String[]{String.valueOf(sharedId)}, null, null, _ID + " DESC", null);

        SharedCustomizationInfo info;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    info = sharedFromCursor(cursor);
                    if (db.context.getString(R.string.sound_kb_default).equals(info.sound))
                        info.sound = null;
                }
                else
                    info = null;
            } finally {
                Utils.closeQuietly(cursor);
            }
        } else {
            info = null;
        }
        return info;
    }

    /**
     * Same as getSharedBySharedId but without the deleted filter; the first row returned has no
     * set order.
     */
    public final SharedCustomizationInfo getSharedBySharedIdRaw(String sharedId) {
        SQLiteDatabase database = db.database;
        Cursor cursor = database.query(
                TABLE_NAME, sharedProjection,
                SHARED_ID + "=?", new String[]{sharedId}, null, null, null, null);

        SharedCustomizationInfo info;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    info = sharedFromCursor(cursor);
                else
                    info = null;
            } finally {
                Utils.closeQuietly(cursor);
            }
        } else {
            info = null;
        }
        return info;
    }

    public final void clearSocialLink(CustomizationInfo info) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SOCIAL_LINK, "");
        updateValues(info, contentValues);
    }

    /**
     * Every update in this class goes by the info's customizationId; a row id that is not in the
     * table changes nothing.
     */
    private void updateValues(CustomizationInfo info, ContentValues values) {
        SQLiteDatabase database = db.database;
        database.update(TABLE_NAME, values, Contract._ID + "=?", new String[]{String.valueOf(info.customizationId)});
    }

    /**
     * Rewrites the description JSON and type, and for shared infos all shared columns too. The
     * backup columns and deleted flag are not touched.
     */
    public final void updateInfo(CustomizationInfo customizationInfo) {
        ContentValues values;
        if (customizationInfo instanceof SharedCustomizationInfo) {
            values = sharedValues((SharedCustomizationInfo) customizationInfo);
        } else {
            values = customizationValues(customizationInfo);
        }
        values.put(MODIFY_AT, System.currentTimeMillis());
        updateValues(customizationInfo, values);
    }

    /**
     * Writes only the backup columns and flag; description and modify time are kept.
     */
    public final void updateBackup(CustomizationInfo info, BackupInfo backupInfo) {
        ContentValues values = new ContentValues();
        values.put(BACKUP, backupInfo.backupName);
        values.put(BACKUP_DESTINATION, backupInfo.backupDestination);
        values.put(BACKUP_AT, backupInfo.backupAt);
        // Stored as 1 or 0, matching backupFromCursor's read of 1 as deleted.
        values.put(DELETED, backupInfo.deleted ? 1: 0);
        updateValues(info, values);
    }

    // The names other callers use for the queries above.

    /** The user's own custom themes (getOwnThemes). */
    public final ArrayList getAll() {
        return getOwnThemes();
    }

    public final ArrayList getAllShared() {
        return getSharedThemes();
    }

    /**
     * find, getTheme, get and getCustomization all delegate to getById(long, boolean).
     */
    public final CustomizationInfo find(long rowId, boolean noDeleted) {
        return getById(rowId, noDeleted);
    }

    public final CustomizationInfo getTheme(long rowId, boolean noDeleted) {
        return getById(rowId, noDeleted);
    }

    /**
     * getInfo, getSharedInfo and getSharedCustomization all read by row id through getSharedById.
     */
    public final SharedCustomizationInfo getInfo(long rowId) {
        return getSharedById(rowId);
    }

    /**
     * update, updateTheme and updateSnapshot all do the same full rewrite as updateInfo.
     */
    public final void update(CustomizationInfo info) {
        updateInfo(info);
    }

    public final void updateTheme(CustomizationInfo info) {
        updateInfo(info);
    }

    /** The snapshot path is one of the stored columns, so this is a full update. */
    public final void updateSnapshot(CustomizationInfo info) {
        updateInfo(info);
    }

    /** Stores a shared theme: a new row, or an update of the row with its id. */
    public final void insertOrUpdate(SharedCustomizationInfo info) {
        // An id below zero, or an id with no row (deleted or not), leads to an insert, and the new
        // row id is stored back into info.
        if (info.customizationId >= 0 && getById(info.customizationId, false) != null) {
            updateInfo(info);
        } else {
            info.customizationId = insert(info);
        }
    }

    public final CustomizationInfo get(long rowId, boolean noDeleted) {
        return getById(rowId, noDeleted);
    }

    /** A row, deleted or not. */
    public final CustomizationInfo getById(long rowId) {
        return getById(rowId, false);
    }

    public final SharedCustomizationInfo getSharedInfo(long rowId) {
        return getSharedById(rowId);
    }

    /**
     * findByThemeId and findBySharedId both skip rows flagged deleted.
     */
    public final SharedCustomizationInfo findByThemeId(String sharedId) {
        return getSharedBySharedId(sharedId);
    }

    public final SharedCustomizationInfo findBySharedId(String sharedId) {
        return getSharedBySharedId(sharedId);
    }

    /** The stored copy of a shared theme, by its shared id (null when it is not stored). */
    public final SharedCustomizationInfo get(String sharedId) {
        return getSharedBySharedId(sharedId);
    }

    /** Removes the stored copy of a shared theme, if there is one (see remove(CustomizationInfo)). */
    public final void remove(String sharedId) {
        // Only a live row is found, so a flagged copy is not removed again.
        SharedCustomizationInfo info = getSharedBySharedId(sharedId);
        if (info != null) {
            remove(info);
        }
    }

    public final CustomizationInfo getCustomization(long rowId, boolean noDeleted) {
        return getById(rowId, noDeleted);
    }

    public final SharedCustomizationInfo getSharedCustomization(long rowId) {
        return getSharedById(rowId);
    }

    /** The backup state of every row of the user (getOwnBackups). */
    @SuppressWarnings("unchecked")
    public final ArrayList<BackupInfo> getBackupInfos() {
        // The unchecked cast holds because getOwnBackups builds a list of BackupInfo only.
        return (ArrayList<BackupInfo>) getOwnBackups();
    }

    public final void updateBackupInfo(CustomizationInfo info, BackupInfo backupInfo) {
        updateBackup(info, backupInfo);
    }

    /** Deletes the row outright (a backup that was deleted on the drive too). */
    public final void delete(CustomizationInfo info) {
        deleteById(info);
    }
}
