/*
 * Keeps the user's custom keyboard themes in step between the local CustomizationDb and a Google
 * Drive folder. restore() lists the remote files and matches each one by name against the stored
 * backup records. A matched record gets its remote id refreshed; an unmatched file is downloaded,
 * imported and stored with a new backup record. After a full pass it sets a flag so later calls
 * skip, until resetBackupState clears that flag. backup() walks the backup records and uploads,
 * re-uploads or deletes themes according to their destination, modifyAt, backupAt and deleted
 * fields. Both first resolve the remote folder into the cached folderId, and themes travel as
 * bytes through temporary cache files.
 */
package com.quadeno.inputmethod.labankey.customization.persistent;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.GoogleAuthException;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.io.ThemeExporter;
import com.quadeno.inputmethod.labankey.customization.io.ThemeImporter;
import com.quadeno.inputmethod.labankeycloud.CloudConfig;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager;
import com.quadeno.inputmethod.labankeycloud.FileUtils;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility;
import com.quadeno.labankey.settings.ui.activity.BackupActivity;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class GgThemeDriveBackupHelper extends ThemeBackupHelper {

    private static final String TAG = "GgThemeDriveBackupHelper";

    private Context context;
    private DriveBackupManager driveBackupManager;
    private CustomizationDb customizationDb;
    private String folderId;

    /**
     * Compares the signed-in account with the account recorded at the last call. With no signed-in
     * account it returns without changes, and with no recorded account it only records the current
     * one. Example: recorded "a" and current "b" calls clearAll and then records "b".
     */
    public static void checkBackupAccount(Context context) {
        // check if user has changed the account
        String currentAccount = CloudConfig.getString(context, CloudConfig.accountAuthenKey, "");
        if (TextUtils.isEmpty(currentAccount)) {
            return;
        }

        String lastBackupAccount = CloudConfig.getString(context, PREF_CURRENT_BACK_UP_ACCOUNT, "");
        if (!TextUtils.isEmpty(lastBackupAccount)
            && !TextUtils.equals(lastBackupAccount, currentAccount)) {
            // account changed since the last backup
            CustomizationDb.getInstance(context).clearAll();
        }

        // Stored even when unchanged, so the next call compares against the account in use now.
        CloudConfig.putString(context, PREF_CURRENT_BACK_UP_ACCOUNT, currentAccount);
    }

    /**
     * Clearing the flag makes the next restore() run its full pass again; the database's backup
     * info is reset alongside it.
     */
    public static void resetBackupState(Context context) {
        CloudConfig.remove(context, PREF_DONE_RESTORING);
        CustomizationDb.getInstance(context).resetBackupInfo();
    }

    /**
     * Package-private, so instances come from ThemeBackupHelper.create; folderId stays null until
     * resolveRemoteFolder fills it.
     */
    GgThemeDriveBackupHelper(Context context) {
        this.context = context;
        this.driveBackupManager = DriveBackupManager.getInstance(context);
        this.customizationDb = CustomizationDb.getInstance(context);
    }

    @Override
    public final void restore() {
        // Once a pass has completed, every later call returns here without touching the network.
        boolean doneRestoring = CloudConfig.getBoolean(context, PREF_DONE_RESTORING);
        if (doneRestoring) {
            return;
        }

        try {
            resolveRemoteFolder();

            // Matched records are removed from this list as the loop runs, so each local record
            // can pair with at most one remote file.
            final List<BackupInfo> persistedBackups = customizationDb.dao.getBackupInfos();
            HashMap backupMap = new HashMap<>();

            // check each file in remote storage
            final List<DriveBackupManager.DriveInfo> driveFiles = driveBackupManager.listFiles(folderId, null, false);
            for (DriveBackupManager.DriveInfo remoteFile: driveFiles) {
                final BackupInfo persistedBackup = findMatchingBackup(persistedBackups, remoteFile);
                if (persistedBackup != null) {
                    // if already persisted and match; update backup destination if we can
                    final CustomizationInfo customization = customizationDb.dao.getCustomization(persistedBackup.id, false);
                    backupMap.put(persistedBackup.backupName, customization.id);
                    // Only a changed remote id triggers a write. The remote modified date becomes
                    // backupAt, and an unparseable date gives 0, so any positive modifyAt makes
                    // backup() upload this theme again.
                    if (!TextUtils.equals(persistedBackup.backupDestination, remoteFile.id)) {
                        persistedBackup.backupDestination = remoteFile.id;
                        try {
                            persistedBackup.backupAt = LabanKeyUtils.parseDate(remoteFile.modifiedDate).getTime();
                        } catch (ParseException x) {
                            persistedBackup.backupAt = 0;
                        }
                        customizationDb.dao.updateBackupInfo(customization, persistedBackup);
                    }

                    persistedBackups.remove(persistedBackup);
                } else {
                    // otherwise, we need to download file and persist it again
                    final byte[] fileContent = driveBackupManager.readFile(remoteFile.id);
                    CustomizationInfo imported = importThemeFromBytes(context, fileContent);
                    // When the imported theme carries a sharedId that a local theme already has,
                    // the backup record is attached to that local theme instead of inserting a
                    // duplicate.
                    if (imported instanceof SharedCustomizationInfo) {
                        // a local theme with the same shared id exists; only a backup info is needed
                        SharedCustomizationInfo cloneTheme = customizationDb.dao.findBySharedId(((SharedCustomizationInfo) imported).sharedId);
                        if (cloneTheme != null) {
                            BackupInfo backupForDefaultTheme = new BackupInfo();
                            backupForDefaultTheme.id = cloneTheme.id;
                            backupForDefaultTheme.backupName = remoteFile.title;
                            backupForDefaultTheme.backupDestination = remoteFile.id;
                            // backupAt equal to modifyAt means backup() leaves this record alone
                            // until the theme is modified again.
                            backupForDefaultTheme.backupAt = backupForDefaultTheme.modifyAt = System.currentTimeMillis();
                            customizationDb.dao.updateBackupInfo(cloneTheme, backupForDefaultTheme);
                            backupMap.put(backupForDefaultTheme.backupName, cloneTheme.id);
                            continue;
                        }
                    }
                    // save imported theme to db
                    imported.id = customizationDb.dao.insertCustomization(imported);
                    BackupInfo backup = new BackupInfo();
                    backup.id = imported.id;
                    backup.backupName = remoteFile.title;
                    backup.backupDestination = remoteFile.id;
                    backup.backupAt = backup.modifyAt = System.currentTimeMillis();
                    customizationDb.dao.updateBackupInfo(imported, backup);
                    backupMap.put(backup.backupName, imported.id);
                }
            }

            // Set only after the whole loop succeeds; if an exception stops it midway the flag
            // stays false and the next call retries. Records written before the failure carry the
            // file title as backupName, so they match on the retry.
            CloudConfig.putBoolean(context, PREF_DONE_RESTORING, true);
        } catch (JSONException | IOException | NetworkErrorException | GoogleAuthException x) {
            // Every checked failure is rethrown unchecked to the caller.
            throw new IllegalStateException(x);
        }
    }

    @Override
    public final void backup() {
        try {
            resolveRemoteFolder();

            final List<BackupInfo> backups = customizationDb.dao.getBackupInfos();
            for (BackupInfo backup: backups) {
                // Record already has a remote file.
                if (backup.hasDestination()) {
                    // Since hasDestination() is true here, this reduces to modifyAt > backupAt.
                    // Example: modifyAt 2000 and backupAt 1500 uploads; modifyAt 1500 and backupAt
                    // 2000 skips.
                    boolean shouldBackup = !(backup.hasDestination() &&
                                             backup.modifyAt <= backup.backupAt);
                    if (shouldBackup) {
                        SharedCustomizationInfo customization = customizationDb.dao.getSharedCustomization(backup.id);
                        if (backup.deleted) {
                            try {
                                // A remote file that is already gone raises NotFoundException,
                                // which is ignored so the local record is still deleted.
                                driveBackupManager.removeFile(backup.backupDestination);
                            } catch (RESTUtility.NotFoundException ignored) {
                            }
                            // finally: delete this record from db
                            customizationDb.dao.deleteCustomization(customization);
                        } else {
                            // need to backup now
                            final byte[] fileContent = exportThemeToBytes(context, customization);
                            // Overwrites the existing remote file by its id; backupAt is set after
                            // the upload, so the record then counts as up to date.
                            driveBackupManager.uploadBinary(backup.backupName, fileContent, backup.backupDestination);
                            // Taken after the upload, so backupAt is at least modifyAt unless the
                            // theme is edited meanwhile.
                            backup.backupAt = System.currentTimeMillis();
                            customizationDb.dao.updateBackupInfo(customization, backup);
                        }
                    }
                } else if (backup.deleted) {
                    // never uploaded, so only the local record is deleted
                    customizationDb.dao.deleteCustomization(customizationDb.dao.getSharedCustomization(backup.id));
                } else {
                    // not existing in remote yet, so just create one
                    SharedCustomizationInfo customization = customizationDb.dao.getSharedCustomization(backup.id);
                    long now = System.currentTimeMillis();
                    // A record without a name gets "theme_" plus the current millis, e.g.
                    // "theme_1234" at 1234 ms.
                    if (TextUtils.isEmpty(backup.backupName)) {
                        backup.backupName = "theme_" + now;
                    }
                    final byte[] fileContent = exportThemeToBytes(context, customization);
                    // The new file is created by name in the folder, and its id is then found by
                    // looking up that same name in the same folder.
                    driveBackupManager.updateBinary(backup.backupName, fileContent, folderId);
                    backup.backupDestination = driveBackupManager.getFileId(folderId, backup.backupName);
                    backup.backupAt = now;
                    customizationDb.dao.updateBackupInfo(customization, backup);
                }
            }

        } catch (JSONException | IOException | NetworkErrorException | GoogleAuthException x) {
            Crashlytics.logException(x);
            throw new IllegalStateException(x);
        }
    }

    /**
     * Walks root, the app folder, "customthemes" and the backup folder name, creating any missing
     * level. The result is cached in folderId for the life of this instance.
     */
    private void resolveRemoteFolder() {
        // themes are stored at root/<app folder>/customthemes/<backup folder>
        if (TextUtils.isEmpty(folderId)) {
            String labanFolder = driveBackupManager.getOrCreateFileId("root", BackupActivity.appName);
            String themeFolder = driveBackupManager.getOrCreateFileId(labanFolder, "customthemes");
            String serverFolder = LabanKeyUtils.getBackupFolderName(context);
            folderId = driveBackupManager.getOrCreateFileId(themeFolder, serverFolder);
        }
    }

    /**
     * Linear scan that returns the first record whose backupName equals the file title, or null;
     * TextUtils.equals also treats two nulls as equal.
     */
    private static BackupInfo findMatchingBackup(List<BackupInfo> backups, DriveBackupManager.DriveInfo driveFile) {
        for (BackupInfo backupInfo: backups) {
            if (TextUtils.equals(backupInfo.backupName, driveFile.title)) {
                return backupInfo;
            }
        }
        return null;
    }

    /**
     * ThemeExporter writes to a path, so the theme goes through a millis-named file in the cache
     * dir whose bytes are read back. The finally block removes the file whether the read succeeds
     * or throws.
     */
    private static byte[] exportThemeToBytes(Context context, CustomizationInfo theme) throws IOException, JSONException {
        String fileName = "temp_" + System.currentTimeMillis();
        File file = new File(context.getCacheDir(), fileName);
        new ThemeExporter(context).exportTheme(theme, file.getPath());
        try {
            return FileUtils.readBytes(file);
        } finally {
            file.delete();
        }
    }

    /**
     * Mirror of exportThemeToBytes. The bytes are written to a cache file, imported as an ANDROID
     * theme, and the file is removed in the finally block.
     */
    private static CustomizationInfo importThemeFromBytes(Context context, byte[] bytes) throws IOException, JSONException {
        String fileName = "temp_" + System.currentTimeMillis();
        File file = new File(context.getCacheDir(), fileName);
        FileUtils.writeBytes(file, bytes);
        try {
            return new ThemeImporter(context).importTheme(file.getPath(), CustomizationInfo.PLATFORM.ANDROID);
        } finally {
            file.delete();
        }
    }

}
