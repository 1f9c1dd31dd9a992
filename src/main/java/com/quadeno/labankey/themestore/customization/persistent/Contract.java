/*
 * Maps the single userThemeTbl table to and from model objects: column names, column lists
 * (projections) for each kind of query, the type filters, and converters in both directions. The
 * fromCursor methods read columns by position, so each must be used only with a cursor built from
 * its matching projection array; reordering a projection breaks its reader. Custom themes, shared
 * themes and theme packs all live in the same table and are told apart by the type column and by
 * which shared columns are filled. The Values methods build rows for insert or update and stamp
 * the current time as the modify time.
 */
package com.quadeno.labankey.themestore.customization.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.quadeno.labankey.themestore.ThemePackInfo;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.CustomizationInfo.PLATFORM;
import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseColumns to inherit the _ID column name used as the row key.
 */
class Contract implements BaseColumns {
    static final String TABLE_NAME = "userThemeTbl";

    static final String TYPE = "_type";
    static final String DESCRIPTION = "_description";

    static final String BACKUP = "_backup_name";
    static final String BACKUP_AT = "_backup_at";
    static final String MODIFY_AT = "_modify_at";
    static final String BACKUP_DESTINATION = "_backup_destination";
    static final String DELETED = "_is_deleted";

    /**
     * Same column as SHARED_NAME, so a theme pack's label and a shared theme's name use the same
     * storage.
     */
    static final String THEMEPACK_NAME = "_shared_name"; // 'shared' mean display name in the table
    static final String SHARED_ID = "_shared_id";
    static final String SHARED_NAME = "_shared_name";
    static final String SHARING_USER = "_sharing_user_id";
    static final String SOCIAL_LINK = "_shared_social_link";
    static final String VERSION = "_version";
    static final String TAGS = "sharedTags";

    /**
     * Read by customizationFromCursor: index 0 is the id, 1 the JSON, 3 the modify time.
     */
    static final String[] customizationProjection = {
            Contract._ID,
            DESCRIPTION,
            BACKUP,
            MODIFY_AT,
            BACKUP_AT,
            BACKUP_DESTINATION,
            DELETED
    };

    /**
     * Read by themePackFromCursor: 0 id, 1 JSON, 2 label, 4 modify time.
     */
    static final String[] themePackProjection = {
            Contract._ID,
            DESCRIPTION,
            THEMEPACK_NAME,
            BACKUP,
            MODIFY_AT,
            BACKUP_AT,
            BACKUP_DESTINATION,
            DELETED
    };

    /**
     * Read by sharedFromCursor in exactly this order, indices 0 through 7.
     */
    static final String[] sharedProjection = {
            Contract._ID,
            DESCRIPTION,
            SHARED_ID,
            SHARED_NAME,
            SHARING_USER,
            SOCIAL_LINK,
            VERSION,
            TAGS
    };

    /**
     * Read by backupFromCursor; also used by CustomizationDb.getBackupInfo.
     */
    static final String[] backupProjection = {
            Contract._ID,
            MODIFY_AT,
            BACKUP,
            BACKUP_AT,
            BACKUP_DESTINATION,
            DELETED
    };

    /**
     * Built by string concatenation, so customThemeId is placed inside quotes directly rather than
     * bound as an argument.
     */
    static final String typeSelection = TYPE + "='" + CustomizationThemeObject.customThemeId + "'";
    static final String themePackSelection = TYPE + "='com.quadeno.inputmethod.labankeyPack'";

    /**
     * Parse failures are printed and swallowed, so the result may carry only the id, with
     * updateTime left unset.
     */
    static CustomizationInfo customizationFromCursor(Cursor cursor) {
        CustomizationInfo info = new CustomizationInfo();
        info.customizationId = cursor.getLong(0);
        try {
            info.readFromJson(new JSONObject(cursor.getString(1)), CustomizationInfo.PLATFORM.ANDROID);
            info.updateTime = cursor.getLong(3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Column 5 holds 0 or 1; any value other than 1 reads as not deleted.
     */
    static BackupInfo backupFromCursor(Cursor cursor) {
        BackupInfo backupInfo = new BackupInfo();
        backupInfo.rowId = cursor.getLong(0);
        backupInfo.modifyAt = cursor.getLong(1);
        backupInfo.backupName = cursor.getString(2);
        backupInfo.backupAt = cursor.getLong(3);
        backupInfo.backupDestination = cursor.getString(4);
        backupInfo.deleted = cursor.getInt(5) == 1;
        return backupInfo;
    }

    /**
     * If the description JSON fails to parse, none of the shared columns are copied either, since
     * they sit inside the same try.
     */
    static SharedCustomizationInfo sharedFromCursor(Cursor cursor) {
        SharedCustomizationInfo info = new SharedCustomizationInfo();
        info.customizationId = cursor.getLong(0);
        try {
            info.parseAndroidJson(new JSONObject(cursor.getString(1)));
            info.sharedId = cursor.getString(2);
            info.sharedName = cursor.getString(3);
            info.sharingUser = cursor.getString(4);
            info.sharedSocialLink = cursor.getString(5);
            info.sharedVersion = cursor.getInt(6);
            info.sharedTags = cursor.getString(7);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * The label comes from the shared-name column and the timestamp from the modify time.
     */
    static ThemePackInfo themePackFromCursor(Cursor cursor) {
        ThemePackInfo info = new ThemePackInfo();
        info.id = cursor.getLong(0);
        try {
            info.readFromJson(new JSONObject(cursor.getString(1)));
            info.label = cursor.getString(2);
            info.timestamp = cursor.getLong(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Sets no id, so the same values serve insert (new row id assigned) and update (row chosen by
     * the where clause).
     */
    static ContentValues themePackValues(ThemePackInfo info) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DESCRIPTION, info.toJson().toString());
        contentValues.put(TYPE, "com.quadeno.inputmethod.labankeyPack");
        contentValues.put(THEMEPACK_NAME, info.label);
        contentValues.put(MODIFY_AT, System.currentTimeMillis());
        return contentValues;
    }

    static ContentValues customizationValues(CustomizationInfo info) {
        ContentValues values = new ContentValues();
        values.put(DESCRIPTION, info.toJson().toString());
        values.put(TYPE, CustomizationThemeObject.customThemeId);
        values.put(MODIFY_AT, System.currentTimeMillis());
        return values;
    }

    /**
     * Writes the same type as plain custom themes; shared copies differ only in their filled
     * shared columns.
     */
    static ContentValues sharedValues(SharedCustomizationInfo info) {
        ContentValues values = new ContentValues();
        values.put(DESCRIPTION, info.toJson().toString());
        values.put(TYPE, CustomizationThemeObject.customThemeId);
        values.put(MODIFY_AT, System.currentTimeMillis());
        values.put(SHARED_ID, info.sharedId);
        values.put(SHARED_NAME, info.sharedName);
        values.put(SHARING_USER, info.sharingUser);
        values.put(SOCIAL_LINK, info.sharedSocialLink);
        values.put(VERSION, info.sharedVersion);
        values.put(TAGS, info.sharedTags);
        return values;
    }
}
