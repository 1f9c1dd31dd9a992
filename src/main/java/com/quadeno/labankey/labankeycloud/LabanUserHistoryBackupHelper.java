/*
 * Backs up and restores a folder of learned words and a shortcut text file, using a backend
 * service through LabanBackupManager and Google Drive through DriveBackupManager. backup zips the
 * dictionary folder from app storage and uploads the bytes, then pushes the shortcut file to a
 * per-device Drive folder if it has changed. restore downloads a zip from the backend, or from
 * Drive when the backend answers 404 with error -30, and unpacks it through a temporary folder. It
 * then marks the device as restored and reloads the dictionary, suggestions and shortcuts. One
 * boolean guarded by a lock lets only one backup, restore or clear hold the work slot at a time,
 * and a pending-clear preference turns backup and restore into a remote clear. Drive folder ids
 * are looked up lazily and cached on the instance until reinitialize resets them.
 */
package com.quadeno.labankey.labankeycloud;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.GoogleAuthException;
import com.quadeno.inputmethod.labankey.DecayingExpandableBinaryDictionaryBase;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.inputmethod.labankey.UserHistoryDictionary;
import com.quadeno.inputmethod.labankey.UserHistoryHelper;
import com.quadeno.inputmethod.labankey.utils.DebugUtils;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankey.utils.LocaleUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility;
import com.quadeno.inputmethod.labankey.utils.UnzipUtil;
import com.quadeno.inputmethod.labankey.utils.ZipUtil;
import com.quadeno.labankey.VietIme;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.service.WorkerServiceScheduler;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity$DebugFlags;
import com.quadeno.labankey.themestore.ApiException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LabanUserHistoryBackupHelper extends UserHistoryBackupHelper {
    private static final String TAG = "UserHistoryBackupHelper";
    /**
     * Monitor for backupInProgress; the flag is checked and set in one synchronized block, so two
     * threads cannot both claim it.
     */
    private final Object lock = new Object();
    /**
     * True while a backup, restore or clear holds the single work slot; the code resets it in
     * finally blocks, so a failed run does not make later calls refuse to start.
     */
    private boolean backupInProgress;
    private LabanBackupManager backupManager;
    /**
     * Absolute path of the dictionary folder inside the app files dir, cached by getBackupPath on
     * its first successful call.
     */
    private String backupPath;
    private Context context;
    private DriveBackupManager driveBackupManager;
    /**
     * Id of the "LabanKey" Drive folder under root; set together with deviceFolderId by
     * initDriveFolders and cleared by reinitialize.
     */
    private String rootFolderId;
    /**
     * Id of this device's "Device_<id>" folder inside rootFolderId; an empty value makes
     * initDriveFolders look up both ids again.
     */
    private String deviceFolderId;
    /**
     * The "cloud_preferences" store, holding the last backup timestamp, the pending-clear flag and
     * the last uploaded modification time of the shortcut file.
     */
    private SharedPreferences preferences;

    LabanUserHistoryBackupHelper(Context context) {
        this.context = context;
        backupManager = LabanBackupManager.getInstance(context);
        driveBackupManager = DriveBackupManager.getInstance(context);
        preferences = context.getSharedPreferences("cloud_preferences", Context.MODE_PRIVATE);
    }

    /**
     * force skips the once-a-day throttle and, if the device was never restored, runs a forced
     * restore first; the result is only side effects, and failures after the slot is claimed come
     * out as IllegalStateException.
     */
    public final void backup(boolean force) {
        Log.e(TAG, "[BACKUP LABAN]");
        if (!force) {
            long lastBackup = preferences.getLong("pref_last_backup_timestamp", 0);
            // skip if the last backup is less than a day old
            if (lastBackup > 0 && System.currentTimeMillis() - lastBackup < 86400000L) {
                return;
            }
        }
        logDebug(context, "START BACKUP USER HISTORY");
        // Until a restore has completed on this device, a non-forced backup does nothing, so an
        // unrestored local folder is not uploaded over the remote copy.
        if (!isRestored(context)) {
            if (force) {
                String oldPath = getBackupPath();
                long oldLastModified = new File(oldPath).lastModified();
                restore(true);
                File newDict = new File(oldPath);
                // File.lastModified returns 0 for a missing path, so recursion happens only if the
                // folder existed and restore left it untouched (no backup was found anywhere). If
                // restore unpacked a backup, the time changes and nothing is uploaded. The
                // recursive call cannot loop because isRestored is now true.
                if (isRestored(context) && oldLastModified != 0 && oldLastModified == newDict.lastModified()) {
                    backup(true);
                }
            } else {
                Log.e(TAG, "[BACKUP]: User history restoring from Drive");
                logDebug(context, "NOT DONE RESTORING BEFORE. SKIPPED");
            }
            return;
        }

        if (backupManager == null) {
            Log.e(TAG, "[BACKUP]: mLbBackupManager = null -> not initialized yet.");
            return;
        }

        // A pending clear replaces the backup. clearUserHistory resets the flag only on success
        // and sets it again on ApiException, so the next call retries the clear.
        if (preferences.getBoolean("pref_clear_user_history", false)) {
            clearUserHistory();
            return;
        }

        // The slot is claimed atomically; a concurrent call returns at once instead of waiting for
        // the running one.
        synchronized (lock) {
            if (backupInProgress) {
                Log.e(TAG, "[BACKUP]: a previous method call backup() or restore() is processing -> cancel this backup() method call.");
                return;
            } else
                backupInProgress = true;
        }
        try {
            String path = getBackupPath();
            File dict = new File(path);
            if (!dict.exists()) {
                logDebug(context, "NOT FOUND LOCAL DICTIONARY FILE. SKIPPED");
                Log.e(TAG, "[BACKUP]: Backup directory does not exist.");
                synchronized (lock) {
                    backupInProgress = false;
                }
                return;
            }

            Log.e(TAG, "runBackup: START BACKING UP");

            File file = null;
            try {
                File cacheDir = context.getCacheDir();
                // The zip goes to a cache file named by the current millisecond and is deleted in
                // the finally block below.
                String fileName = new File(cacheDir, "temp" + System.currentTimeMillis()).getPath();
                try {
                    // The entries from dict.listFiles are zipped. Returning here or at the
                    // missing-zip check still runs the finally block, which frees the slot, but it
                    // skips the shortcut backup after it.
                    ZipUtil.zipFiles(dict.listFiles(), fileName);
                } catch (IOException ex) {
                    Log.e(TAG, "[BACKUP]: Failed to zip files, [ERR]: " + ex.toString());
                    return;
                }

                file = new File(fileName);
                if (!file.exists()) {
                    Log.e(TAG, String.format("[BACKUP]: %s file not found!", fileName));
                    return;
                }
                byte[] fileData;
                try {
                    fileData = FileUtils.readBytes(file);
                    // A null or empty read skips the upload but still goes on to clear the
                    // dictionary's changed flag.
                    if (fileData != null && fileData.length > 0) {
                        backupManager.backupHistory(fileData);
                    }
                    getLastBackupTimestamp(context);
                    UserHistoryDictionary userDictionary = UserHistoryHelper.getUserHistoryDictionary(LocaleUtils.vietnameseLocale);
                    if (userDictionary != null) {
                        // Marking the in-memory dictionary unchanged records that the uploaded
                        // copy matches it.
                        userDictionary.setChanged(false);
                    }
                    logDebug(context, "DONE BACKUP! HAPPY :)");
                } catch (ApiException e) {
                    // Only HTTP 429 is handled; it schedules job 9005 after 4*60*60*1000 =
                    // 14,400,000 ms. Other ApiException statuses are dropped without a retry.
                    if (e.httpStatus == 429) {
                        WorkerServiceScheduler.scheduleDelayed(9005, 4 * 60 * 60 * 1000L, context);//try again after 4 hours
                    }
                } catch (Exception backupEx) {
                    Crashlytics.recordNonNetworkException(backupEx);
                    logDebug(context, "EXCEPTION: " + backupEx.getMessage());
                    backupEx.printStackTrace();
                }
            } finally {
                // Runs on every exit from the inner try, so the temp zip is removed and the slot
                // is freed before the shortcut upload, which runs outside the slot.
                if (file != null && file.exists()) {
                    file.delete();
                }
                synchronized (lock) {
                    backupInProgress = false;
                }
            }
            // Network or JSON errors thrown from here reach the outer catch and are rethrown
            // wrapped in IllegalStateException.
            backupShortcutDictionary();
            Log.e(TAG, "runBackup: DONE BACKING UP");
        } catch (Exception ex) {
            FirebaseAnalytics.logEventWithParam(context, "DEBUGGING", "error", "[User history] BACKUP: " + ex.getClass().getSimpleName());
            Crashlytics.recordNonNetworkException(ex);
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Upload happens only when the file's modification time is newer than the one saved after the
     * last upload or restore.
     */
    private void backupShortcutDictionary() throws IOException, JSONException, NetworkErrorException {
        logDebug(context, "BACKUP SHORTCUT DICTIONARY");
        File shortcutFile = new File(context.getFilesDir(), "laban_macro.txt");
        // A missing file gives -1, which is never greater than the stored value (at least -1 by
        // default), so it is skipped. Example: after uploading a file stamped 1000, 1000 is stored
        // and an unchanged file (1000 <= 1000) is skipped.
        long lastModified = shortcutFile.exists() ? shortcutFile.lastModified() : -1L;
        if (lastModified <= preferences.getLong("UserDictionary.LAST_MODIFIED", -1)) {
            logDebug(context, "SHORTCUT DICTIONARY NOT CHANGED. SKIPPED");
            return; //not changed
        }


        String content;
        // A read error is treated like an absent file: nothing is uploaded, the stored time is
        // kept, and the next backup tries again.
        try {
            if (shortcutFile.exists()) {
                InputStream stream = new FileInputStream(shortcutFile);
                content = FileUtils.readStream(stream);
                stream.close();
            } else {
                content = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            content = null;
        }
        if (!TextUtils.isEmpty(content)) {
            initDriveFolders();

            String dictId = driveBackupManager.findFileId(deviceFolderId, "laban_macro.txt");
            // An existing Drive file is overwritten by id; only when the lookup finds none is a
            // new text file created.
            if (!TextUtils.isEmpty(dictId)) {
                driveBackupManager.updateBinaryFile(dictId, "text/plain", content.getBytes(StandardCharsets.UTF_8));
            } else
                driveBackupManager.createTextFile(deviceFolderId, "laban_macro.txt", content);
            // The time is stored only after the Drive call returns; a thrown error leaves the old
            // value, so the next backup retries the upload.
            preferences.edit().putLong("UserDictionary.LAST_MODIFIED", lastModified).apply();
            logDebug(context, "DONE BACKUP SHORTCUT DICTIONARY! HAPPY :)");
        } else
            logDebug(context, "NOT FOUND SHORTCUT DICTIONARY! SKIPPED");
    }

    /**
     * Deletes the backend history, then this device's zip on Drive. The pending flag is cleared
     * only if both steps succeed; ApiException sets it to true, and other exceptions leave it as
     * it was.
     */
    private void clearUserHistory() {
        if (null == backupManager) {
            Log.e(TAG, "[CLEAR USERHISTORY]: mLbBackupManager = null -> not initialized yet.");
            return;
        }
        try {
            backupManager.deleteHistory();
            //delete on Google Drive
            if (null != driveBackupManager) {
                initDriveFolders();
                // dictFileName comes from the superclass; the ".zip" name matches the one restore
                // searches for.
                String targetFileName = dictFileName + ".zip";
                String fileID = driveBackupManager.findFileId(deviceFolderId, targetFileName);
                if (TextUtils.isEmpty(fileID)) {
                    Log.d(TAG, "[CLEAR USERHISTORY]: fileID -> is invalid, not initialized yet.");
                } else {
                    driveBackupManager.removeFile(fileID);
                }
            }
            this.preferences.edit().putBoolean("pref_clear_user_history", false).apply();
        } catch (ApiException apiEx) {
            this.preferences.edit().putBoolean("pref_clear_user_history", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast only when the debug toast flag is on; otherwise it does nothing.
     */
    private static void logDebug(Context context, String message) {
        if (DebuggingActivity$DebugFlags.getInstance(context).debugToastEnabled)
            DebugUtils.showToast(context, message);
    }

    // Resolves the app folder and this device's folder on Drive once per instance
    private void initDriveFolders() throws IOException, JSONException, NetworkErrorException {
        // Both ids are set in the same call, so a non-empty deviceFolderId means rootFolderId was
        // resolved too, which the other-device searches rely on.
        if (TextUtils.isEmpty(deviceFolderId)) {
            rootFolderId = driveBackupManager.getOrCreateFileId("root", "LabanKey");
            // The folder name is built from the device id, so each device id gets its own backup
            // folder under LabanKey.
            String folderName = "Device_" + DeviceUtils.getDeviceId(context);
            deviceFolderId = driveBackupManager.getOrCreateFileId(rootFolderId, folderName);
        }
    }


    private String getBackupPath() {
        // If getFilesDir returns null, the path stays unset and null is returned; the next call
        // tries again.
        if (TextUtils.isEmpty(backupPath)) {
            File folder = context.getFilesDir();
            if (folder != null) {
                backupPath = folder.getAbsolutePath() + File.separator + dictFileName;
            }
        }
        return backupPath;
    }


    /**
     * Unlike backup and restore, this returns when there is no network, and it claims the work
     * slot before clearing.
     */
    public final void clearUserHistoryIfRequested() {

        if (!NetworkUtils.isNetworkConnected(context)) {
            Log.e(TAG, " [CLEAR USERHISTORY]: Network is not connected -> Cannot backup.");
            return;
        }
        if (!preferences.getBoolean("pref_clear_user_history", false))
            return;
        synchronized (lock) {
            if (backupInProgress) {
                Log.e(TAG, "[CLEAR USERHISTORY]: a previous method call backup() or restore() is processing -> cancel this backup() method call.");
                return;
            } else
                backupInProgress = true;
        }

        try {
            clearUserHistory();
        } finally {
            synchronized (lock) {
                backupInProgress = false;
            }
        }
    }

    /**
     * force repeats a restore even on a device already marked restored; backup(true) relies on
     * this.
     */
    public final void restore(boolean force) {

        logDebug(context, "START RESTORE USER HISTORY");

        boolean newlyRestored = false;

        if (!force && isRestored(context)) {
            Log.e(TAG, "[RESTORE]: User history already exists! Cannot restore.");
            logDebug(context, "RESTORE DONE BEFORE. SKIPPED.");
            return;
        }

        if (null == backupManager) {
            Log.e(TAG, "[RESTORE]: mLbBackupManager -> null pointer, not initialized yet.");
            return;
        }

        // A pending clear wins over restore; the device stays unrestored, so non-forced backups
        // keep skipping until a later restore completes.
        if (preferences.getBoolean("pref_clear_user_history", false)) {
            Log.e(TAG, "[RESTORE]: Still in request RequestClearUserHistory.");
            clearUserHistory();
            return;
        }

        synchronized (lock) {
            if (backupInProgress) {
                logDebug(context, "BEING RESTORING RIGHT NOW. SKIPPED.");
                Log.e(TAG, "[RESTORE]: a previous method call backup()/restore() is processing -> cancelling this restore() method call.");
                return;
            } else
                backupInProgress = true;
        }

        try {
            File cacheDir = context.getCacheDir();
            File file = new File(cacheDir, "temp" + System.currentTimeMillis());
            String filePath = file.getPath();

            File fileZip = null;
            HttpResponse response = backupManager.restoreHistory();
            int backendError = 0;
            int statusCode = response.getStatusLine().getStatusCode();
            // The 404 body is parsed as JSON with an optional "error" code. response is nulled so
            // that this body is never written out as a zip.
            if (statusCode == 404) {
                JSONObject res = new JSONObject(EntityUtils.toString(response.getEntity()));
                if (res.has("error")) {
                    backendError = res.getInt("error");
                }
                response = null;
            } else if (statusCode != 200) {
                RESTUtility.throwResponseException(response);
            }
            byte[] binaryContent = null;
            // backend error -30: fall back to the Google Drive backup
            if (backendError == -30) {
                initDriveFolders();
                Log.e(TAG, "[RESTORE]: Try to restore USERHISTORY from Google Drive");
                String zipName = dictFileName + ".zip";
                DriveBackupManager.BinaryDriveFileInfo binaryDriveFileInfo = driveBackupManager.findBinaryFile(deviceFolderId, zipName);
                if (binaryDriveFileInfo == null || binaryDriveFileInfo.binaryContent == null || binaryDriveFileInfo.binaryContent.length == 0) {
                    logDebug(context, "BACKUP FILE NOT FOUND IN DRIVE. TRY TO RESTORE FROM OTHER DEVICE");
                    Log.e(TAG, String.format("[RESTORE]: file %s is not found in drive folder %s -> searching in another drive folder...", filePath, deviceFolderId));
                    // This device's folder has no usable zip, so the first other device folder
                    // holding a non-empty one is used.
                    binaryDriveFileInfo = findBackupOnOtherDevice();
                } else {
                    Log.e(TAG, "[RESTORE]: FOUND USERHISTORY from Google Drive");
                }
                if (binaryDriveFileInfo != null) {
                    binaryContent = binaryDriveFileInfo.binaryContent;

                }
            }
            if (response != null || (binaryContent != null && binaryContent.length != 0)) {
                Log.e(TAG, String.format("[RESTORE]: Saving content to file %s...", filePath));
                String path = getBackupPath();
                // The zip is unpacked into "<path>_tmp" first, so the live folder is deleted only
                // after the zip passed validation and unpacked. Any leftover temp folder from an
                // earlier run is removed first.
                String tempPath = path + "_tmp";
                File tempDir = new File(tempPath);
                if (tempDir.exists()) {
                    FileUtils.deleteRecursively(tempDir);
                }
                tempDir.mkdirs();

                fileZip = new File(filePath);
                // A 200 response streams its body to the file; otherwise the Drive bytes are
                // written directly.
                if (response != null)
                    writeStreamToFile(fileZip, response.getEntity().getContent());
                else
                    FileUtils.writeBytes(binaryContent, fileZip);
                if (!fileZip.exists()) {
                    Log.e(TAG, String.format("[RESTORE]: File %s not found -> Saving file failed!", filePath));
                    // This early return skips setRestored and the shortcut restore; the outer
                    // finally still frees the slot.
                    return;
                }
                try {
                    if (!UnzipUtil.isValidZip(fileZip)) {
                        FileUtils.deleteRecursively(tempDir);
                        // The IOException reaches the generic catch below, so the device is not
                        // marked restored and a later restore tries again.
                        throw new IOException("UNZIP: INVALID FILE");
                    }
                    UnzipUtil.unzip(fileZip.getPath(), tempPath);
                    File dict = new File(path);
                    if (dict.exists()) {
                        FileUtils.deleteRecursively(dict);
                    }
                    dict.mkdirs();
                    // The freshly created empty folder gets the unpacked content from the temp
                    // folder.
                    UnzipUtil.replaceFile(tempDir, dict);
                    Log.e(TAG, String.format("[RESTORE]: DONE! User History Dictionary is successfully restored to %s.", path));
                    newlyRestored = true;
                } finally {
                    // Runs even when unzipping fails, so neither the downloaded zip nor the temp
                    // folder is left in storage.
                    fileZip.delete();
                    FileUtils.deleteRecursively(tempDir);
                }

                logDebug(context, "DONE RESTORING! HAPPY :)");
            } else {
                logDebug(context, "NOT FOUND ANY BACKUP FILE :(");
            }
            // This marks the device as restored even when no backup existed anywhere. Without
            // that, backup would skip every non-forced run. It is not reached after the early
            // return or an exception above.
            setRestored(context);
            // Runs after setRestored, so a Drive error here is caught below but the device still
            // counts as restored.
            if (restoreShortcutDictionary()) {
                newlyRestored = true;
                VietIme.getInstance().resetMacro();
                ShortcutManager.getInstance().reload();
                // The shortcut preference is turned on only when the reloaded shortcut list is not
                // empty.
                if (ShortcutManager.getInstance().getShortcuts(context).size() > 0) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_allow_the_use_of_shortcut", true).apply();
                }
            }
        } catch (ApiException e) {
            if (e.httpStatus == 429) {
                // Same 4-hour delay as backup, but under job id 9004, so a restore retry and a
                // backup retry are scheduled separately.
                WorkerServiceScheduler.scheduleDelayed(9004, 4 * 60 * 60 * 1000L, context);//try again after 4 hours
                FirebaseAnalytics.logEventWithParam(context, "DEBUGGING", "error", "[User history] RESTORE: CONNECTION LIMIT");
            }
        } catch (Exception restoreEx) {
            logDebug(context, "EXCEPTION!!!! " + restoreEx.getMessage());
            Crashlytics.recordNonNetworkException(restoreEx);
            FirebaseAnalytics.logEventWithParam(context, "DEBUGGING", "error", "[User history] RESTORE: " + restoreEx.getClass().getSimpleName());
        } finally {
            synchronized (lock) {
                backupInProgress = false;
            }
            // newlyRestored is set when the dictionary was unpacked or shortcuts were written. The
            // current dictionary is closed, looked up again and told to reload, then suggestions
            // are rebuilt.
            if(newlyRestored) {
                final Locale loc = LocaleUtils.vietnameseLocale;
                DecayingExpandableBinaryDictionaryBase oldUserHistoryDictionary = UserHistoryHelper.getUserHistoryDictionary(loc);
                if (oldUserHistoryDictionary != null) {
                    oldUserHistoryDictionary.close();
                }
                final UserHistoryDictionary userHistoryDictionary = UserHistoryHelper.getUserHistoryDictionary(loc);
                if (userHistoryDictionary != null) {
                    userHistoryDictionary.reloadDictionary();
                }
                LatinIME.getInstance().initSuggest();
            }
        }
    }

    /**
     * Copies in 4096-byte chunks. A read or write IOException is printed and swallowed, which can
     * leave a partial file, so the caller depends on its exists and isValidZip checks. The input
     * stream is closed whether or not the copy failed.
     */
    private static void writeStreamToFile(File file, InputStream inputStream) {
        try {
            OutputStream out = null;
            try { // open file to write to the storage
                out = new FileOutputStream(file);
                byte[] buf = new byte[4096];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            try { // close the input stream
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Depends on rootFolderId and deviceFolderId having been set by initDriveFolders earlier in
     * restore. It returns the first non-empty zip in listing order, or null if no other folder has
     * one.
     */
    private DriveBackupManager.BinaryDriveFileInfo findBackupOnOtherDevice() throws IOException, JSONException, NetworkErrorException {
        DriveBackupManager.BinaryDriveFileInfo found = null;
        //list all device folders, skipping the current deviceFolderId
        ArrayList<DriveBackupManager.DriveInfo> list = driveBackupManager.listFiles(rootFolderId, "Device_", true);
        String zipFile = dictFileName + ".zip";
        for (DriveBackupManager.DriveInfo info : list) {
            if (info.id.equals(deviceFolderId))
                continue;
            Log.e(TAG, String.format("[RESTORE]: Searching file %s in drive folder %s...", zipFile, info.id));
            DriveBackupManager.BinaryDriveFileInfo binaryDriveFileInfo = driveBackupManager.findBinaryFile(info.id, zipFile);
            if (binaryDriveFileInfo != null && (binaryDriveFileInfo.binaryContent != null && binaryDriveFileInfo.binaryContent.length != 0)) {
                Log.e(TAG, String.format("[RESTORE]: DONE! file %s is found in folder %s.", zipFile, info.id));
                found = binaryDriveFileInfo;
                break;
            }
        }
        return found;
    }
    /**
     * Returns true only when shortcut text was found on Drive and written locally. Drive and JSON
     * errors propagate to restore's catch blocks.
     */
    private boolean restoreShortcutDictionary() throws IOException, JSONException, NetworkErrorException {
        initDriveFolders();

        logDebug(context, "RESTORE SHORTCUT DICTIONARY");
        String fileName = "laban_macro.txt";
        DriveBackupManager.DriveFileInfo binaryDriveFileInfo = driveBackupManager.findDriveFile(deviceFolderId, fileName);

        // Falls back to other device folders in listing order. After the loop, binaryDriveFileInfo
        // holds the last lookup, which may be empty, hence the check below.
        if (binaryDriveFileInfo == null || TextUtils.isEmpty(binaryDriveFileInfo.content)) {
            for (DriveBackupManager.DriveInfo info : driveBackupManager.listFiles(rootFolderId, "Device_", true)) {
                if (info.id.equals(deviceFolderId))
                    continue;
                binaryDriveFileInfo = driveBackupManager.findDriveFile(info.id, fileName);
                if (binaryDriveFileInfo != null && !TextUtils.isEmpty(binaryDriveFileInfo.content))
                    break;
            }
            logDebug(context, "SHORTCUT FILE NOT FOUND. TRY TO RESTORE FROM OTHER DEVICE");
        }
        if (binaryDriveFileInfo != null && !TextUtils.isEmpty(binaryDriveFileInfo.content)) {
            try {
                FileUtils.writeFile(context, binaryDriveFileInfo.content, fileName);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            File shortcutFile = new File(context.getFilesDir(), fileName);
            // Storing the new file's modification time makes backupShortcutDictionary treat it as
            // unchanged, so the restored text is not uploaded straight back.
            preferences.edit().putLong("UserDictionary.LAST_MODIFIED", shortcutFile.exists() ? shortcutFile.lastModified() : -1L).apply();
            logDebug(context, "DONE RESTORE SHORTCUT DICTIONARY! HAPPY :)");
            return true;
        } else {
            logDebug(context, "NOT FOUND ANY SHORTCUT FILE :(");
            return false;
        }
    }

    /**
     * Rebinds the shared helper to the given activity's application context and resets the cached
     * Drive folder ids.
     */
    public final void reinitialize(DriveAuthActivity activity) {
        LabanUserHistoryBackupHelper helper = UserHistoryBackupHelper.getInstance(activity);
        // The application context is kept instead of the activity, so the stored context stays
        // valid after the activity finishes.
        helper.context = activity.getApplicationContext();
        helper.preferences = activity.getSharedPreferences("cloud_preferences", Context.MODE_PRIVATE);
        helper.backupManager = LabanBackupManager.getInstance(activity);
        helper.driveBackupManager = DriveBackupManager.getInstance(activity);
        // With both ids cleared, the next initDriveFolders call looks up the Drive folders again
        // through the new manager.
        helper.rootFolderId = null;
        helper.deviceFolderId = null;
    }
}
