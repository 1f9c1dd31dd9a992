/*
 * Keeps the device's custom themes in step with a per-device folder on the user's Drive.
 * backupThemes pushes themes that were never uploaded or were changed after their last upload.
 * restoreThemes pulls that folder's files once, until resetBackupState clears the done flag, and
 * matches each Drive file title to a local backup name. Both calls first resolve the folder
 * through ensureBackupFolder, which caches its id in backupFolderId; createNewBackup uploads into
 * that id, so the folder must be resolved before it runs. The state shared across all calls is
 * each theme's backup info in CustomizationDb (destination id, backupAt, modifyAt), plus cloud
 * preferences for the restore-done flag and the last account.
 */
package com.quadeno.labankey.themestore.customization.persistent;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility;
import com.quadeno.labankey.labankeycloud.CloudConfig;
import com.quadeno.labankey.labankeycloud.DriveBackupManager;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.customization.io.ThemeExporter;
import com.quadeno.labankey.themestore.customization.io.ThemeImporter;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class GgThemeDriveBackupHelper extends ThemeBackupHelper {
    /**
     * Drive id of the device's backup folder, filled by ensureBackupFolder and reused for the rest
     * of this instance's life.
     */
    private String backupFolderId;
    private Context context;
    private DriveBackupManager driveManager;
    private CustomizationDb customizationDb;

    /** The account whose Drive the custom themes were last backed up to (cloud preferences). */
    private static final String PREF_CURRENT_BACK_UP_ACCOUNT = "ThemeBackupHelper.PREF_CURRENT_BACK_UP_ACCOUNT";
    /**
     * Set to true only after restoreThemes finishes its whole loop; resetBackupState removes it.
     */
    private static final String PREF_DONE_RESTORING = "ThemeBackupHelper.DONE_RESTORING";
    /** Key under which the cloud sign-in keeps the signed-in account. */
    private static final String PREF_ACCOUNT_AUTHEN = "account_authen";

    /**
     * Clears the custom themes when the signed-in account differs from the one recorded at the
     * last check (they belong to the other account's Drive). No signed-in account: nothing is
     * touched. The first call only records the account.
     */
    public static void checkBackupAccount(Context context) {
        String currentAccount = CloudConfig.getStringValue(context, PREF_ACCOUNT_AUTHEN, "");
        if (TextUtils.isEmpty(currentAccount)) {
            return;
        }
        String lastBackupAccount = CloudConfig.getStringValue(context, PREF_CURRENT_BACK_UP_ACCOUNT, "");
        // Clears only when an earlier account was recorded and differs: recorded "a" with current
        // "b" clears; an empty record just falls through to being stored.
        if (!TextUtils.isEmpty(lastBackupAccount) && !TextUtils.equals(lastBackupAccount, currentAccount)) {
            CustomizationDb.getInstance(context).clearAll();
        }
        // Stored on every call with a signed-in account, so the next call compares against this
        // one.
        CloudConfig.putStringValue(context, PREF_CURRENT_BACK_UP_ACCOUNT, currentAccount);
    }

    /**
     * Lets the next restoreThemes() run again and makes every theme count as never backed up.
     */
    public static void resetBackupState(Context context) {
        CloudConfig.removeValue(context, PREF_DONE_RESTORING);
        CustomizationDb.getInstance(context).clearBackups();
    }

    GgThemeDriveBackupHelper(Context context) {
        this.context = context;
        this.driveManager = DriveBackupManager.getInstance(context);
        this.customizationDb = CustomizationDb.getInstance(context);
    }

    /**
     * Walks root, then LabanKey, then customthemes, then a folder named by the device id, creating
     * any level that is missing. Once backupFolderId is set, further calls make no Drive requests.
     */
    private void ensureBackupFolder() throws IOException, JSONException, NetworkErrorException {
        if (TextUtils.isEmpty(backupFolderId)) {
            String labanKeyFolderId = driveManager.getOrCreateFileId("root", "LabanKey");
            String customThemesFolderId = driveManager.getOrCreateFileId(labanKeyFolderId, "customthemes");
            String userUniqueFolderName = DeviceUtils.getDeviceId(context);
            backupFolderId = driveManager.getOrCreateFileId(customThemesFolderId, userUniqueFolderName);
        }
    }

    /**
     * Matches a Drive file to a local backup by title against backupName and returns the first
     * hit, or null when none matches.
     */
    private static BackupInfo findMatchingBackupInfo(ArrayList<BackupInfo> backupInfoList,
                                                     DriveBackupManager.DriveInfo driveInfo) {
        for (BackupInfo info : backupInfoList) {
            if (TextUtils.equals(info.backupName, driveInfo.title)) {
                return info;
            }
        }
        return null;
    }

    private static CustomizationInfo importThemeFromResponse(Context context, HttpResponse response) throws IOException {
        ThemeImporter importer = new ThemeImporter(context);

        // The millisecond suffix keeps the file name apart from an earlier temp file in the cache
        // dir.
        String tempFileName = "temp_" + System.currentTimeMillis();
        File tempFile = new File(context.getCacheDir(), tempFileName);

        // Extract to temp file
        if (response != null) {
            // Copies the download to disk in 4 KB chunks. If the copy fails, the partial file is
            // deleted and the error rethrown. The input stream is closed whether or not the copy
            // succeeds.
            InputStream inputStream = RESTUtility.getResponseStream(response);
            try (OutputStream outputStream = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
            } catch (IOException e) {
                //noinspection ResultOfMethodCallIgnored
                tempFile.delete();
                throw e;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The finally block deletes the temp file whether the import returns or throws.
        try {
            // Import from temp file. Assume binary theme zip (ie. from Android)
            return importer.importTheme(tempFile.getPath(), CustomizationInfo.PLATFORM.ANDROID);
        } finally {
            // Delete temp file in any case
            //noinspection ResultOfMethodCallIgnored
            tempFile.delete();
        }
    }

    /**
     * Writes the theme zip to a temp cache file, reads it back as one byte array and deletes the
     * file afterwards.
     */
    private static byte[] exportThemeToBytes(Context context, SharedCustomizationInfo customizationInfo) throws IOException {
        String tempFileName = "temp_" + System.currentTimeMillis();
        File tempFile = new File(context.getCacheDir(), tempFileName);
        ThemeExporter exporter = new ThemeExporter(context);
        exporter.exportTheme(customizationInfo, tempFile.getPath());

        try {
            return FileUtils.readBytes(tempFile);
        } finally {
            //noinspection ResultOfMethodCallIgnored
            tempFile.delete();
        }
    }

    /**
     * Any JSON, IO or network failure is reported and rethrown as IllegalStateException. This
     * stops the loop, but themes handled before the failure keep the backup info written for them.
     */
    public final void backupThemes() {
        boolean folderEnsured = false;
        try {
            for (BackupInfo backupInfo : customizationDb.customThemes.getBackupInfos()) {
                // An empty destination means no Drive file id was ever stored for this theme, so a
                // new upload is made.
                if (TextUtils.isEmpty(backupInfo.backupDestination)) {
                    // Never backed up
                    if (!folderEnsured) {
                        ensureBackupFolder();
                    }

                    SharedCustomizationInfo customizationInfo =
                            customizationDb.customThemes.getSharedCustomization(backupInfo.rowId);
                    createNewBackup(customizationInfo, backupInfo);
                } else {
                    // Only update if modified since last update
                    boolean modified = !TextUtils.isEmpty(backupInfo.backupDestination)
                            && backupInfo.modifyAt > backupInfo.backupAt;
                    // A theme is re-uploaded only when it was edited after its last upload:
                    // modifyAt 2000 with backupAt 1500 uploads, while 1500 with 1500 is skipped.
                    if (modified) {
                        if (!folderEnsured) {
                            ensureBackupFolder();
                        }

                        SharedCustomizationInfo customizationInfo =
                                customizationDb.customThemes.getSharedCustomization(backupInfo.rowId);
                        updateExistingBackup(customizationInfo, backupInfo);
                        folderEnsured = true;
                    }
                }
            }
        } catch (JSONException | IOException | NetworkErrorException e) {
            Crashlytics.recordNonNetworkException(e);
            throw new IllegalStateException(e);
        }
    }

    public final void restoreThemes() {
        // Once the flag is set, later calls return without contacting Drive or sending the update
        // notification.
        if (CloudConfig.getBooleanValue(context, PREF_DONE_RESTORING)) {
            return;
        }

        try {
            ensureBackupFolder();

            // This list is reduced as Drive files are matched, so two Drive files with the same
            // title cannot both bind to one local theme.
            ArrayList<BackupInfo> backupInfoList = customizationDb.customThemes.getBackupInfos();

            // Read list of backed-up themes (set backup ids in CustomizationDb)
            ArrayList<DriveBackupManager.DriveInfo> driveInfoList = driveManager.listFiles(backupFolderId,
                    null, false);
            for (DriveBackupManager.DriveInfo driveInfo : driveInfoList) {
                BackupInfo backupInfo = findMatchingBackupInfo(backupInfoList, driveInfo);
                if (backupInfo == null) {
                    // Backed up theme not existing on user device (yet). Download & import
                    HttpResponse response = driveManager.downloadFile(driveInfo.id);
                    CustomizationInfo customizationInfo = importThemeFromResponse(context, response);

                    // A shareable theme may already exist locally; look it up by its shared id.
                    CustomizationInfo existingTheme = null;
                    if (customizationInfo instanceof SharedCustomizationInfo) {
                        existingTheme = customizationDb.customThemes.findBySharedId(
                                ((SharedCustomizationInfo) customizationInfo).sharedId);
                    }

                    if (existingTheme != null) {
                        // Inject backup id into existing.
                        BackupInfo newBackupInfo = new BackupInfo();
                        newBackupInfo.rowId = existingTheme.customizationId;
                        newBackupInfo.backupName = driveInfo.title;
                        newBackupInfo.backupDestination = driveInfo.id;
                        // Setting backupAt equal to modifyAt makes backupThemes treat the restored
                        // theme as unchanged, so it is not uploaded again.
                        newBackupInfo.backupAt = newBackupInfo.modifyAt = System.currentTimeMillis();
                        customizationDb.customThemes.updateBackupInfo(existingTheme, newBackupInfo);
                    } else {
                        // Add as single
                        long rowId = customizationInfo.customizationId =
                                customizationDb.customThemes.insert(customizationInfo);

                        BackupInfo newBackupInfo = new BackupInfo();
                        newBackupInfo.rowId = rowId;
                        newBackupInfo.backupName = driveInfo.title;
                        newBackupInfo.backupDestination = driveInfo.id;
                        newBackupInfo.backupAt = newBackupInfo.modifyAt = System.currentTimeMillis();
                        customizationDb.customThemes.updateBackupInfo(customizationInfo, newBackupInfo);
                    }
                } else {
                    // Backed up already exists on user device. Only needs backup id correct.
                    CustomizationInfo customizationInfo =
                            customizationDb.customThemes.getCustomization(backupInfo.rowId, false);
                    // Only a differing Drive id is rewritten; a matching one leaves the row
                    // untouched.
                    if (!TextUtils.equals(backupInfo.backupDestination, driveInfo.id)) {
                        backupInfo.backupDestination = driveInfo.id;

                        try {
                            // backupAt takes the Drive file's modified time. If parsing fails it
                            // falls back to 0, so any positive modifyAt counts as newer and the
                            // next backupThemes re-uploads the theme.
                            backupInfo.backupAt = LabanKeyUtils.parseDate(driveInfo.modifiedDate)
                                    .getTime();
                        } catch (ParseException e) {
                            // fail-safe
                            backupInfo.backupAt = 0;
                        }

                        customizationDb.customThemes.updateBackupInfo(customizationInfo, backupInfo);
                    }

                    // Removing the matched entry stops a later Drive file with the same title from
                    // matching it again.
                    backupInfoList.remove(backupInfo);
                }
            }

            // Cache finished state so we won't re-enter this method thereafter
            CloudConfig.putBooleanValue(context, PREF_DONE_RESTORING, true);
        } catch (JSONException | IOException | NetworkErrorException e) {
            // The done flag is not set on this path, so the next call retries the whole restore.
            throw new IllegalStateException(e);
        }

        // Sent only after a restore that ran and finished, letting theme listeners reload.
        ThemeDownloadManager.getInstance(context).notifyThemeDownloaded("ACTION_UPDATE_ALL_THEME");
    }

    /**
     * A theme flagged deleted has its Drive file removed, and a file already gone is ignored; its
     * local row is then deleted. Any other theme is re-exported, overwritten on Drive and stamped
     * with a new backupAt.
     */
    protected final void updateExistingBackup(SharedCustomizationInfo customizationInfo, BackupInfo backupInfo) throws IOException, NetworkErrorException {
        if (backupInfo.deleted) {
            try {
                driveManager.removeFile(backupInfo.backupDestination);
            } catch (RESTUtility.NotFoundException ignored) {
            }

            customizationDb.customThemes.delete(customizationInfo);
        } else {
            byte[] bytes = exportThemeToBytes(context, customizationInfo);
            // Same argument order as createNewBackup: name, Drive file id, content.
            driveManager.updateBinaryFile(backupInfo.backupName, backupInfo.backupDestination, bytes);

            backupInfo.backupAt = System.currentTimeMillis();
            customizationDb.customThemes.updateBackupInfo(customizationInfo, backupInfo);
        }
    }

    protected final void createNewBackup(SharedCustomizationInfo customizationInfo, BackupInfo backupInfo) throws IOException, NetworkErrorException, JSONException {
        long timeNow = System.currentTimeMillis();
        // A theme without a name gets "theme_" plus the current millis, for example "theme_1700".
        // That name is also what findFileId searches for below.
        if (TextUtils.isEmpty(backupInfo.backupName)) {
            backupInfo.backupName = "theme_" + timeNow;
        }
        // Export to binary theme zip (ie. for Android)
        byte[] bytes = exportThemeToBytes(context, customizationInfo);

        driveManager.updateBinaryFile(backupInfo.backupName, backupFolderId, bytes);
        // The upload gives back no id, so the new file is looked up by name in the folder and its
        // id is stored as the destination.
        backupInfo.backupDestination = driveManager.findFileId(backupFolderId, backupInfo.backupName);

        // Uses the time taken before the upload, so an edit made during the upload still has a
        // later modifyAt.
        backupInfo.backupAt = timeNow;
        customizationDb.customThemes.updateBackupInfo(customizationInfo, backupInfo);
    }
}
