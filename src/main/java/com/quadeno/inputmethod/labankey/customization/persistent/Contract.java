/*
 * Column names, projections and selections for rows that hold customizations, shared
 * customizations and theme packs, told apart by the type column, plus backup metadata. The value
 * builders put the whole object as JSON into the description column along with a few copied fields
 * and a fresh modify time. The cursor readers rebuild objects by column index, so each one works
 * only with a cursor whose projection puts the columns in the order it expects.
 */
package com.quadeno.inputmethod.labankey.customization.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.CustomizationThemeObject;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankey.themestore.ThemePackInfo;

import org.json.JSONException;
import org.json.JSONObject;

class Contract implements BaseColumns {
    static final String DESCRIPTION = "_description";
    static final String MODIFY_AT = "_modify_at";
    static final String TYPE = "_type";

    static final String SHARED_ID = "_shared_id";
    static final String SHARED_NAME = "_shared_name";
    static final String SHARED_SOCIAL_LINK = "_shared_social_link";
    static final String SHARED_TAGS = "sharedTags";
    static final String SHARING_USER_ID = "_sharing_user_id";
    static final String VERSION = "_version";

    static final String BACKUP_NAME = "_backup_name";
    static final String BACKUP_AT = "_backup_at";
    static final String BACKUP_DESTINATION = "_backup_destination";
    static final String IS_DELETED = "_is_deleted";

    /**
     * Each projection fixes the column positions that the cursor readers below read by index;
     * adding or reordering a column here shifts every later index. toCustomizationInfo's indexes
     * match backupProjection, with index 3 as the modify time.
     */
    static final String[] backupProjection = new String[]{_ID, DESCRIPTION, BACKUP_NAME, MODIFY_AT, BACKUP_AT, BACKUP_DESTINATION, IS_DELETED};
    /**
     * sharedBackupProjection puts the shared name at index 2 and the modify time at index 4, the
     * positions toThemePackInfo reads.
     */
    static final String[] sharedBackupProjection = new String[]{_ID, DESCRIPTION, SHARED_NAME, BACKUP_NAME, MODIFY_AT, BACKUP_AT, BACKUP_DESTINATION, IS_DELETED};
    /**
     * sharedProjection lists exactly the eight columns toSharedInfo reads, at indexes 0 through 7.
     */
    static final String[] sharedProjection = new String[]{_ID, DESCRIPTION, SHARED_ID, SHARED_NAME, SHARING_USER_ID, SHARED_SOCIAL_LINK, VERSION, SHARED_TAGS};
    /**
     * backupMetaProjection has no description column, and its six columns are in the order
     * toBackupInfo reads.
     */
    static final String[] backupMetaProjection = new String[]{_ID, MODIFY_AT, BACKUP_NAME, BACKUP_AT, BACKUP_DESTINATION, IS_DELETED};

    /**
     * Each selection compares the type column to a constant placed inside single quotes as a SQL
     * string literal; customization and shared customization rows share one type value, and theme
     * packs use another.
     */
    static final String themeSelection = TYPE + "='" + CustomizationThemeObject.CUSTOMIZATION_PACKAGE_NAME + "'";
    static final String themePackSelection = TYPE + "='" + ThemePackInfo.themePackType + "'";

    /**
     * Stores the full JSON in the description column and also copies the shared fields into their
     * own columns; the modify time is taken at the call, so each write stamps a fresh time.
     */
    static ContentValues sharedValues(SharedCustomizationInfo sci) {
        ContentValues values = new ContentValues();
        values.put(DESCRIPTION, sci.toJson().toString());
        values.put(TYPE, CustomizationThemeObject.CUSTOMIZATION_PACKAGE_NAME);
        values.put(MODIFY_AT, System.currentTimeMillis());
        values.put(SHARED_ID, sci.sharedId);
        values.put(SHARED_NAME, sci.sharedName);
        values.put(SHARING_USER_ID, sci.sharingUser);
        values.put(SHARED_SOCIAL_LINK, sci.sharedSocialLink);
        values.put(VERSION, sci.sharedVersion);
        values.put(SHARED_TAGS, sci.sharedTags);
        return values;
    }

    /**
     * Same as sharedValues without the shared columns; none of the three builders sets _ID.
     */
    static ContentValues customizationValues(CustomizationInfo ci) {
        ContentValues values = new ContentValues();
        values.put(DESCRIPTION, ci.toJson().toString());
        values.put(TYPE, CustomizationThemeObject.CUSTOMIZATION_PACKAGE_NAME);
        values.put(MODIFY_AT, System.currentTimeMillis());
        return values;
    }

    /**
     * Theme packs are marked by their own type value and keep their name in the shared name
     * column, which toThemePackInfo reads back from index 2.
     */
    static ContentValues themePackValues(ThemePackInfo tpi) {
        ContentValues values = new ContentValues();
        values.put(DESCRIPTION, tpi.toJson().toString());
        values.put(TYPE, ThemePackInfo.themePackType);
        values.put(SHARED_NAME, tpi.name);
        values.put(MODIFY_AT, System.currentTimeMillis());
        return values;
    }

    static CustomizationInfo toCustomizationInfo(Cursor cursor) {
        CustomizationInfo info = new CustomizationInfo();
        info.id = cursor.getLong(0);
        try {
            info.fromJson(new JSONObject(cursor.getString(1)));
            // modifyAt is read after parsing inside the same try, so invalid JSON leaves it unset
            // and returns an info with only its id; the exception is printed, not rethrown.
            info.modifyAt = cursor.getLong(3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    static SharedCustomizationInfo toSharedInfo(Cursor cursor) {
        SharedCustomizationInfo info = new SharedCustomizationInfo();
        info.id = cursor.getLong(0);
        try {
            info.fromJson(new JSONObject(cursor.getString(1)));
            // If the JSON fails to parse, the shared columns are skipped too, and the returned
            // info carries only its id.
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

    static ThemePackInfo toThemePackInfo(Cursor cursor) {
        ThemePackInfo info = new ThemePackInfo();
        info.id = cursor.getLong(0);
        try {
            info.fromJson(new JSONObject(cursor.getString(1)));
            // Index 3, the backup name in sharedBackupProjection, is skipped; as above, a JSON
            // failure leaves name and modifyAt unset.
            info.name = cursor.getString(2);
            info.modifyAt = cursor.getLong(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    static BackupInfo toBackupInfo(Cursor cursor) {
        BackupInfo backupInfo = new BackupInfo();
        backupInfo.id = cursor.getLong(0);
        backupInfo.modifyAt = cursor.getLong(1);
        backupInfo.backupName = cursor.getString(2);
        backupInfo.backupAt = cursor.getLong(3);
        backupInfo.backupDestination = cursor.getString(4);
        // No JSON is parsed here, so this reader has no parse failure path; the deleted flag is
        // true only for a stored 1, and any other integer reads as false.
        backupInfo.deleted = cursor.getInt(5) == 1;
        return backupInfo;
    }
}
