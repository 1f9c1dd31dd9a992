/*
 * Reads and writes theme rows in userThemeTbl through the database and context of the owning
 * CustomizationDb, with Contract mapping cursors to info objects and info objects to
 * ContentValues. Listing queries are scoped to the current account: a row counts as the user's own
 * when its sharing user id is empty or equals the account name, and as shared when it is non-empty
 * and differs from it. The runtime type of the passed info chooses the value mapper on insert and
 * update. Removal either deletes the row or, when drive backup is enabled and the row has a backup
 * destination, flags it deleted with a fresh modify time.
 */
package com.quadeno.inputmethod.labankey.customization.persistent;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import java.util.ArrayList;
import java.util.List;

public class CustomizationDb$CustomThemes {

	/**
	 * Owner whose package-private database and context fields every query here uses.
	 */
	private CustomizationDb db;

	CustomizationDb$CustomThemes(CustomizationDb db) {
		this.db = db;
	}

	public final List<CustomizationInfo> listCustomThemes() {
        List<CustomizationInfo> customThemes;
        CustomizationInfo info;

        // TextUtils.isEmpty treats both null and "" as no signed-in account.
        String accountName = UserInfo.getInstance(db.context).getAccountName();
        boolean hasAccount = !TextUtils.isEmpty(accountName);

        // Without an account, only rows with an empty sharing user id match; with one, that
        // account's rows match too. The argument array is passed only when the selection holds a ?
        // placeholder, so the bind count always fits. Newest ids come first.
        Cursor cursor = db.database.query("userThemeTbl", Contract.backupProjection,
				Contract.themeSelection
                + " AND _is_deleted=0"
                + " AND " + ((hasAccount) ? "(_sharing_user_id=? OR +_sharing_user_id=\"\")" : "_sharing_user_id=\"\""),
				(hasAccount) ? new String[] { accountName} : null,
				null, null, "_id DESC");

		customThemes = new ArrayList<>();

		// A null or empty cursor yields an empty list, never null.
		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				info = Contract.toCustomizationInfo(cursor);

				customThemes.add(info);
			} while (cursor.moveToNext());
		}
		CustomizationDb.closeCursor(cursor);

		return customThemes;
	}

	public final List<SharedCustomizationInfo> listSharedThemes() {
        List<SharedCustomizationInfo> infos;
        SharedCustomizationInfo themeInfo;

        String accountName = UserInfo.getInstance(db.context).getAccountName();
        boolean hasAccount = !TextUtils.isEmpty(accountName);

        // Picks rows shared by other users: non-empty sharing id, and with an account, not that
        // account's id. Unlike listCustomThemes, rows flagged deleted are not filtered out.
        Cursor cursor = db.database.query("userThemeTbl", Contract.sharedProjection,
				Contract.themeSelection
						+ " AND " + ((hasAccount) ? "(_sharing_user_id<>? AND _sharing_user_id<>\"\")" : "_sharing_user_id <> \"\""),
				(hasAccount) ? new String[]{accountName} : null,
				null, null, "_id DESC");

		infos = new ArrayList<>();

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				themeInfo = Contract.toSharedInfo(cursor);
				infos.add(themeInfo);
			} while (cursor.moveToNext());
		}
		CustomizationDb.closeCursor(cursor);

		return infos;
	}

	/**
	 * @param activeOnly true if returned data will exclude the deleted row
	 */
	public final CustomizationInfo getCustomTheme(long customId, boolean activeOnly) {
        // Stays null when no row has this id, or when activeOnly is set and the row is flagged
        // deleted.
        CustomizationInfo themeInfo = null;

		String selection = "_id=?";

		if (activeOnly)
			selection = selection + " AND _is_deleted=0";


        Cursor cursor = db.database.query("userThemeTbl", Contract.backupProjection,
				selection,
                new String[]{String.valueOf(customId)},
				null, null, null, null);

		try {
			if ((cursor != null) && cursor.moveToFirst()) {
				themeInfo = Contract.toCustomizationInfo(cursor);
				// A stored sound equal to the localized silent label is handed back as null, so
				// callers see silence as no sound rather than as a sound named by that label.
				if (db.context.getString(R.string.label_sound_silent).equals(themeInfo.sound)) {
                    themeInfo.sound = null;
                }
			}
		} finally {
			CustomizationDb.closeCursor(cursor);
		}

		return themeInfo;
	}

	/**
	 * Reads the row whatever its deleted flag.
	 */
	public final SharedCustomizationInfo getSharedThemeById(long customId) {
        SharedCustomizationInfo themeInfo = null;

        Cursor cursor = db.database.query("userThemeTbl", Contract.sharedProjection,
				"_id=?",
                new String[]{String.valueOf(customId)},
				null, null, null, null);

		try {
			if ((cursor != null) && cursor.moveToFirst()) {
				themeInfo = Contract.toSharedInfo(cursor);
			}
		} finally {
			CustomizationDb.closeCursor(cursor);
		}
		return themeInfo;
	}

	/**
	 * Same lookup as getSharedThemeByShareId but skips rows flagged deleted; if several rows carry
	 * the share id, only the first returned is used.
	 */
	public final SharedCustomizationInfo getActiveSharedTheme(String shareId) {
        SharedCustomizationInfo themeInfo = null;

        Cursor cursor = db.database.query("userThemeTbl", Contract.sharedProjection,
				"_shared_id=? AND _is_deleted=0",
                new String[]{shareId},
				null, null, null, null);

		try {
			if ((cursor != null) && cursor.moveToFirst()) {
				themeInfo = Contract.toSharedInfo(cursor);
			}
		} finally {
			CustomizationDb.closeCursor(cursor);
		}
		return themeInfo;
	}

	public final SharedCustomizationInfo getSharedThemeByShareId(String shareId) {
        SharedCustomizationInfo themeInfo = null;

        Cursor cursor = db.database.query("userThemeTbl", Contract.sharedProjection,
				"_shared_id=?",
                new String[]{shareId},
				null, null, null, null);

		try {
			if ((cursor != null) && cursor.moveToFirst()) {
				themeInfo = Contract.toSharedInfo(cursor);
			}
		} finally {
			CustomizationDb.closeCursor(cursor);
		}
		return themeInfo;
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public final long insertTheme(CustomizationInfo customizationInfo) {
		return (customizationInfo instanceof SharedCustomizationInfo)
						? db.database.insert("userThemeTbl", null, Contract.sharedValues((SharedCustomizationInfo) customizationInfo))
						: db.database.insert("userThemeTbl", null, Contract.customizationValues(customizationInfo));
	}

	public final void updateTheme(CustomizationInfo customizationInfo) {
		ContentValues values = (customizationInfo instanceof SharedCustomizationInfo)
				? Contract.sharedValues((SharedCustomizationInfo) customizationInfo)
				: Contract.customizationValues(customizationInfo);

		// Every update stamps the current time as the modify time, written after the mapper's
		// values.
		values.put("_modify_at", System.currentTimeMillis());
		updateValues(customizationInfo, values);
	}

	public final void clearSocialLink(CustomizationInfo customizationInfo) {
        ContentValues cv = new ContentValues();
		// Writes an empty string rather than null and leaves every other column untouched.
		cv.put("_shared_social_link", "");
		updateValues(customizationInfo, cv);
	}

	public final void updateBackupInfo(CustomizationInfo customizationInfo, BackupInfo info) {
        ContentValues cv = new ContentValues();
		cv.put("_backup_name", info.backupName);
		cv.put("_backup_destination", info.backupDestination);
		cv.put("_backup_at", info.backupAt);
		// The flag is stored as 1 or 0 to match the _is_deleted=0 filters.
		cv.put("_is_deleted", info.deleted ? 1 : 0);

		updateValues(customizationInfo, cv);
	}

	/**
	 * Applies to every row with this share id. Because the sharing user id becomes empty, those
	 * rows then count as the user's own themes in listCustomThemes and listBackupInfos.
	 */
	public final void clearSharedInfo(String shareId) {
        ContentValues values = new ContentValues();
        values.put("_shared_id", "");
        values.put("_shared_name", "");
        values.put("_sharing_user_id", "");
        values.put("_shared_social_link", "");
        values.put("_version", 0);
		values.put("sharedTags", "");
        db.database.update("userThemeTbl", values, "_shared_id=?", new String[]{shareId});
	}

	public final void deleteSharedTheme(String sharedId) {
		// Deletes every row with this share id, flagged or not.
		db.database.delete("userThemeTbl", "_shared_id=?", new String[]{sharedId});
	}

	public final void deleteThemeRow(CustomizationInfo customizationInfo) {
		db.database.delete("userThemeTbl", "_id=?", new String[]{String.valueOf(customizationInfo.customId)});
	}

	/**
	 * For a shared theme the row is deleted first, so getBackupInfo then finds nothing and the
	 * else branch's delete matches no row.
	 */
	public final void removeTheme(CustomizationInfo customizationInfo) {
		CounterLogger.count(db.context, "lbk_dct");

		if (customizationInfo instanceof SharedCustomizationInfo) {
			deleteThemeRow(customizationInfo);
		}

        BackupInfo backupInfo = db.getBackupInfo(customizationInfo.customId);

		if (GgThemeDriveBackupHelper.isBackupEnabled(db.context) && (backupInfo != null) && backupInfo.hasDestination()) {
			//mark as deleted, will delete on backup work
            ContentValues values = new ContentValues();
			// True is stored as 1, so the _is_deleted=0 filters hide the row and
			// purgeDeletedThemes later removes it.
			values.put("_is_deleted", true);
			values.put("_modify_at", System.currentTimeMillis());

			updateValues(customizationInfo, values);
		} else {
			deleteThemeRow(customizationInfo);
		}
	}

	//// helper
	private void updateValues(CustomizationInfo customizationInfo, ContentValues values) {
		// Rows are matched by customId; an id with no row updates nothing.
		db.database.update("userThemeTbl", values, "_id=?", new String[] { String.valueOf(customizationInfo.customId)});
	}

	/**
	 * Same account filter as listCustomThemes, but rows flagged deleted are included and no order
	 * is set.
	 */
	public final List<BackupInfo> listBackupInfos() {
        List<BackupInfo> backupInfos;
        BackupInfo backupInfo;

        String accountName = UserInfo.getInstance(db.context).getAccountName();
        boolean hasAccount = !TextUtils.isEmpty(accountName);

        Cursor cursor = db.database.query("userThemeTbl", Contract.backupListProjection,
				Contract.themeSelection
				+ " AND " + (hasAccount ? "(_sharing_user_id=? OR +_sharing_user_id=\"\")" : "_sharing_user_id=\"\""),
				hasAccount ?  new String[]{accountName} : null,
				null, null, null);

		backupInfos = new ArrayList<>();

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				backupInfo = Contract.toBackupInfo(cursor);

				backupInfos.add(backupInfo);
			} while (cursor.moveToNext());
		}
		CustomizationDb.closeCursor(cursor);

		return backupInfos;
	}
}
