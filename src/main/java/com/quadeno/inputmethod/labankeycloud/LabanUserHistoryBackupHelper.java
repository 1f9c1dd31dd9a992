/*
 * Backs up and restores the keyboard's user history dictionary and shortcut file, using a backup
 * server first and Google Drive as a fallback. restore() downloads a zip (server reply or Drive
 * file), writes it to a cache file, unzips it into a scratch folder and swaps that into the
 * history directory, then pulls the shortcut file from Drive. backup() zips the history directory
 * and uploads it to the server, then pushes the shortcut file to a per-device Drive folder when it
 * changed. backup(), restore() and clearUserHistory() share the isBusy flag under lock so only one
 * runs at a time. Backup is refused until a restore has set "pref_restore_flag", so an empty
 * device never overwrites the remote copy.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.GoogleAuthException;
import com.quadeno.inputmethod.DebugUtils;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.LocaleUtils;
import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.inputmethod.labankey.UnzipUtil;
import com.quadeno.inputmethod.labankey.UserHistoryDictionary;
import com.quadeno.inputmethod.labankey.ZipUtil;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.inputmethod.labankey.themestore.ApiException;
import com.quadeno.labankey.VietIme;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.service.WorkerServiceScheduler;
import com.quadeno.labankey.settings.ui.activity.BackupActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton-style implementation obtained through UserHistoryBackupHelper.getInstance; the Drive
 * folder ids and backup path are cached per instance and resolved lazily.
 */
public class LabanUserHistoryBackupHelper extends UserHistoryBackupHelper {

    private static final String TAG =   UserHistoryBackupHelper.class.getSimpleName();

    private Context mContext;
    private LabanBackupManager mLbBackupManager;
    private DriveBackupManager mDriveManager;
    private SharedPreferences mSharedPref;

    /**
     * Guarded by lock; set at the start of a backup, restore or clear and cleared in their finally
     * blocks or early-exit paths so a second concurrent call returns instead of waiting.
     */
    private boolean isBusy;
    private final Object lock = new Object();

    private String backupPath;
    /**
     * Both Drive ids stay null until ensureDriveFolders() runs and are reset by applyContext(),
     * forcing a fresh lookup for a new context.
     */
    private String rootFolderId;
    private String historyFolderId;

    /**
     * Four hours, 4 × 60 × 60 × 1000 = 14,400,000 ms, used as the delay for rescheduling a job
     * after the server answers with status 429.
     */
    private static long retryDelayMillis = 4 * 60 * 60 * 1000;

    /**
     * Only fetches the manager singletons and preferences; Drive folders are not touched here, so
     * construction does no network work.
     */
    LabanUserHistoryBackupHelper(Context context) {
        mContext = context;
        mLbBackupManager = LabanBackupManager.getInstance(context);
        mDriveManager = DriveBackupManager.getInstance(context);
        mSharedPref = CloudConfig.getPreferences(context);

    }
    @Override
    public final void reinitialize(Context context) {
        // Delegates to the shared instance rather than to this object, so the rebinding lands on
        // whichever helper getInstance returns.
        UserHistoryBackupHelper helper = UserHistoryBackupHelper.getInstance(context);
        helper.applyContext(context);
    }

    @Override
    public final void clearPreferences(Context context) {
        // Removing the restore flag and last backup timestamp makes the next restore() run again
        // and the next non-forced backup() skip the 24-hour throttle.
        CloudConfig.remove(context, CloudConfig.accountAuthenKey);
        CloudConfig.remove(context, "pref_restore_flag");
        CloudConfig.remove(context, "pref_last_backup_timestamp");
    }

    @Override
    public final void restore(boolean maybeEmpty) {
        DebugUtils.showToastLog("START RESTORE USER HISTORY");

        if (!maybeEmpty && CloudConfig.getBoolean(mContext, "pref_restore_flag")) {
            logError("[RESTORE]: User history already exists! Cannot restore.");
            DebugUtils.showToastLog("RESTORE DONE BEFORE. SKIPPED.");
            return;
        }
        else if (mLbBackupManager == null) {
            logError("[RESTORE]: mLbBackupManager -> null pointer, not initialized yet.");
            return;
        }
        else if (isClearRequested()) {
            logError("[RESTORE]: Still in request RequestClearUserHistory.");
            clearRemoteHistory();
            return;
        }

        // Only the check-and-set sits under the lock; the long network and file work runs outside
        // it while isBusy blocks other callers.
        synchronized (lock) {
            if (isBusy) {
                DebugUtils.showToastLog("BEING RESTORING RIGHT NOW. SKIPPED.");
                logError("[RESTORE]: a previous method call backup()/restore() is processing -> cancelling this restore() method call.");
                return;
            } else {
                isBusy = true;
            }
        }

        boolean isRestoredSuccess = false;
        try {
            // The download goes to a unique cache file named by the current time, so repeated
            // restores do not collide.
            File backupFile = new File(mContext.getCacheDir(), "temp" + System.currentTimeMillis());
            String backupFilePath = backupFile.getPath();

            HttpResponse response = null;
            byte[] responseByte = null;
            HttpResponse res = mLbBackupManager.restoreBackup();
            int networkState = 0;

            // 200 keeps the response for streaming; 404 is parsed as a JSON body whose "error"
            // code decides whether Drive is tried; any other status goes through
            // RESTUtility.handleError and, if that returns normally, the response is still used.
            if (res.getStatusLine().getStatusCode() == 200) {
                response = res;

            } else if (res.getStatusLine().getStatusCode() == 404) {
                try {
                    HttpEntity entity = res.getEntity();
                    String result = EntityUtils.toString(entity);
                    JSONObject json = new JSONObject(result);
                    if (json.has("error")) {
                        networkState = json.getInt("error");
                    }

                } catch (JSONException je) {
                    throw je;
                }
            } else {
                RESTUtility.handleError(res);
                response = res;
            }

            // Only error -30 triggers the Drive fallback; any other 404 leaves both response and
            // responseByte null, which lands in the "not found" branch below.
            if (networkState == -30) {// not found backup on LABAN SERVER
                ensureDriveFolders();

                logError("[RESTORE]: Try to restore USERHISTORY from Google Drive");
                // Looks first in this device's own folder, then in the other device folders under
                // the backup root.
                DriveBackupManager.BinaryDriveFileInfo fileInfo = mDriveManager.getBinaryFileInfo(historyFolderId, BACKUP_FILE_NAME + ".zip");
                if (fileInfo != null && !isNullOrEmpty(fileInfo.content)) {
                    logError("[RESTORE]: FOUND USERHISTORY from Google Drive");
                    responseByte = fileInfo.content;

                } else {
                    DebugUtils.showToastLog("BACKUP FILE NOT FOUND IN DRIVE. TRY TO RESTORE FROM OTHER DEVICE");
                    logError(String.format("[RESTORE]: file %s is not found in drive folder %s -> searching in another drive folder...", backupFilePath, historyFolderId));
                    fileInfo = findBackupInOtherFolders();
                    if (fileInfo != null) {
                        responseByte = fileInfo.content;
                    }
                }
            }

            if (response != null || !isNullOrEmpty(responseByte)) {
                logError(String.format("[RESTORE]: Saving content to file %s...", backupFilePath));
                // Unzipping goes to a sibling "_tmp" folder so the live history directory is only
                // replaced after the archive has proved to be a valid zip.
                String extractPath = getBackupPath() + "_tmp";
                File extractedFile = new File(extractPath);
                if (extractedFile.exists()) {
                    FileUtils.deleteRecursively(extractedFile);
                }
                extractedFile.mkdirs();

                File backupFile2 = new File(backupFilePath);
                if (response != null) {
                    InputStream is =  response.getEntity().getContent();
                    copyStreamToFile(is, backupFile2);
                } else {
                    FileUtils.writeBytes(backupFile2, responseByte);
                }

                // copyStreamToFile swallows IOExceptions, so existence of the file is the only
                // success signal here; when it is missing the method returns before setting the
                // restore flag.
                if (backupFile2.exists()) {
                    try {
                        if (UnzipUtil.isValidZip(backupFile2)) {
                            UnzipUtil.unzip(backupFile2.getPath(), extractPath);

                            // The old history directory is deleted and recreated before the
                            // extracted files are moved in; backup() relies on this changing the
                            // directory's modification time.
                            String userHistoryPath = getBackupPath();

                            File userHistoryFile = new File(userHistoryPath);
                            if (userHistoryFile.exists()) {
                                FileUtils.deleteRecursively(userHistoryFile);
                            }
                            userHistoryFile.mkdirs();

                            UnzipUtil.replaceFile(extractedFile, userHistoryFile);
                            logError(String.format("[RESTORE]: DONE! User History Dictionary is successfully restored to %s.", userHistoryPath));
                        } else {
                            FileUtils.deleteRecursively(extractedFile);
                            throw new IOException("UNZIP: INVALID FILE");
                        }

                    } finally {
                        backupFile2.delete();
                        FileUtils.deleteRecursively(extractedFile);
                    }
                    DebugUtils.showToastLog("DONE RESTORING! HAPPY :)");

                    isRestoredSuccess = true;

                } else {
                    logError(String.format("[RESTORE]: File %s not found -> Saving file failed!", backupFilePath));
                    return;
                }
            } else {
                // Finding no backup still counts as a finished restore: the flag below is set so
                // backups of local history are allowed from now on.
                isRestoredSuccess = false;
                DebugUtils.showToastLog("NOT FOUND ANY BACKUP FILE :(");
            }

            // update flag RESTORE DONE
            CloudConfig.putBoolean(mContext, "pref_restore_flag", true);

            // restore shortcut text
            boolean restoreShortcutSuccess = restoreShortcutDictionary();

            // A restored shortcut file alone also marks the restore as successful, so suggestions
            // are reloaded even when no history archive was found.
            if (restoreShortcutSuccess) {
                isRestoredSuccess = true;
                VietIme.getInstance().reloadShortcuts();
            }

        } catch (ApiException ae) {
            // Rate limiting (429) schedules job 9004 to retry in four hours; other API errors are
            // dropped, and the restore flag stays unset because the exception skips that step.
            if (ae.statusCode == 429){
                WorkerServiceScheduler.schedule(mContext, 9004, retryDelayMillis);
                FirebaseAnalytics.logEventWithContent(mContext, "DEBUGGING", "[User history] RESTORE: CONNECTION LIMIT");
            }

        } catch (GoogleAuthException ae) {
            ae.printStackTrace();
            DebugUtils.showToastLog("EXCEPTION!!!! " + ae.getMessage());
        }
        catch (Exception e) {
            DebugUtils.showToastLog("EXCEPTION!!!! " + e.getMessage());
            Crashlytics.logException(e);
            FirebaseAnalytics.logEventWithContent(mContext, "DEBUGGING", "[User history] RESTORE: " + e.getClass().getSimpleName());

        } finally {
            // Released before reloading dictionaries so a backup triggered during the reload is
            // not rejected.
            synchronized (lock) {
                isBusy = false;
            }

            if (isRestoredSuccess) {
               reloadDictionaries();
            }
        }
    }

    /**
     * Streams in 4 KB chunks and closes both streams itself; read or write errors are only
     * printed, never rethrown.
     */
    private static void copyStreamToFile(InputStream inputStream, File outputFile) {
        OutputStream outputStream = null;
        try {
            // write the inputStream to a FileOutputStream
            outputStream = new FileOutputStream(outputFile);

            int read;
            byte[] bytes = new byte[1024 * 4];

            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Restores the shortcut file from Drive, preferring this device's folder and otherwise taking
     * the first non-empty copy in another device folder.
     */
    private boolean restoreShortcutDictionary() {
        boolean hasShortcutContent = false;

        ensureDriveFolders();

        DebugUtils.showToastLog("RESTORE SHORTCUT DICTIONARY");
        DriveBackupManager.DriveFileInfo dfi = mDriveManager.getFileInfo(historyFolderId, ShortcutManager.SHORTCUT_FILE_NAME);
        // An empty file counts as missing, so an empty shortcut file in this device's folder does
        // not block a copy found in another device's folder.
        if (dfi == null  || TextUtils.isEmpty(dfi.content)) {
            List<DriveBackupManager.DriveInfo> files = mDriveManager.listFiles(rootFolderId, CloudConfig.devicePrefix, true);
            for (DriveBackupManager.DriveInfo file : files) {
                if (file.id.equals(historyFolderId)) { continue; }
                dfi = mDriveManager.getFileInfo(file.id, ShortcutManager.SHORTCUT_FILE_NAME);
                if (dfi != null && !TextUtils.isEmpty(dfi.content)) {
                    break;
                }
            }
            DebugUtils.showToastLog("SHORTCUT FILE NOT FOUND. TRY TO RESTORE FROM OTHER DEVICE");
        }

        if (dfi != null && !TextUtils.isEmpty(dfi.content) && writeShortcutFile(dfi.content, mContext)) {
            hasShortcutContent = true;
            // Storing the restored file's time as the last backed-up time makes the next backup()
            // see lastModified <= stored value and skip uploading the same content back.
            mSharedPref.edit().putLong("UserDictionary.LAST_MODIFIED", getShortcutLastModified(mContext)).apply();
            DebugUtils.showToastLog("DONE RESTORE SHORTCUT DICTIONARY! HAPPY :)");
        } else {
            DebugUtils.showToastLog("NOT FOUND ANY SHORTCUT FILE :(");
        }
        return hasShortcutContent;
    }

    /**
     * Returns the first non-empty zip found in another device folder under the backup root, or
     * null; the order follows the listing from listFiles.
     */
    private DriveBackupManager.BinaryDriveFileInfo findBackupInOtherFolders() {
        DriveBackupManager.BinaryDriveFileInfo fileInfo;
        String fileDownloadName = BACKUP_FILE_NAME + ".zip";
        List<DriveBackupManager.DriveInfo> files = mDriveManager.listFiles(rootFolderId, CloudConfig.devicePrefix, true);
        for (DriveBackupManager.DriveInfo file : files) {
            if (file.id.equals(historyFolderId)) {//tránh duyệt lại thư mục m mới duyệt xong
                continue;
            }

            logError(String.format("[RESTORE]: Searching file %s in drive folder %s...", fileDownloadName, file.id));
            fileInfo = mDriveManager.getBinaryFileInfo(file.id, fileDownloadName);
            if (fileInfo != null && !isNullOrEmpty(fileInfo.content)) {
                logError(String.format("[RESTORE]: DONE! file %s is found in folder %s.", fileDownloadName, file.id));
                return fileInfo;
            }
        }
        return null;
    }

    @Override
    public final void backup(boolean force) {
        logError("[BACKUP LABAN]");

        if (!force) {
            long lastBackupTime = mSharedPref.getLong("pref_last_backup_timestamp", 0);
            // Skips when a backup happened within the last 86,400,000 ms (24 h); a stored 0 means
            // never backed up, so it never skips. Example: last backup 10 hours ago gives
            // 36,000,000 < 86,400,000, so it returns.
            boolean shouldSkip = (lastBackupTime > 0) && (System.currentTimeMillis() - lastBackupTime < 86400000L);
            if (shouldSkip) {
                return;
            }
        }
        DebugUtils.showToastLog("START BACKUP USER HISTORY");

        // skip backup until the user history has been restored
        if (!CloudConfig.getBoolean(mContext, "pref_restore_flag")) {
            if (force) {
                String userHistoryPath = getBackupPath();
                File userHistoryFile = new File(userHistoryPath);
                // File.lastModified() is 0 when the directory does not exist, so a zero here means
                // there was no local history to protect.
                long lastModified = userHistoryFile.lastModified();

                // Restoring first means a forced backup cannot push local data over a remote
                // backup that was never pulled.
                restore(true);

                userHistoryFile = new File(userHistoryPath);
                if (CloudConfig.getBoolean(mContext, "pref_restore_flag")) {
                    if (lastModified != 0) {
                        // The recursive backup(true) runs only when a restore completed and the
                        // history directory kept its old timestamp, meaning local history existed
                        // and was not replaced; the second call now passes the restore-flag check.
                        if (lastModified == userHistoryFile.lastModified()) {
                            backup(true);
                        }
                    }
                }

            } else {
                logError("[BACKUP]: User history restoring from Drive");
                DebugUtils.showToastLog("NOT DONE RESTORING BEFORE. SKIPPED");
            }
            return ;
        }
        if (mLbBackupManager == null) {
            logError("[BACKUP]: mLbBackupManager = null -> not initialized yet.");
            return;

        } else {
            // A pending clear request is served instead of uploading, so history the user asked to
            // delete is not re-uploaded.
            if (isClearRequested()) {
                clearRemoteHistory();
                return;
            }

            synchronized (lock) {
                if (isBusy) {
                    logError("[BACKUP]: a previous method call backup() or restore() is processing -> cancel this backup() method call.");
                    return;
                } else {
                    isBusy = true;
                }
            }
            // backing UP user HISTORY to LBK SERVER
            try {
                final String dicPath = getBackupPath();
                File dic = new File(dicPath);
                if (dic.exists()) {
                    File tempFile = null;
                    Log.e(TAG, "runBackup: START BACKING UP" );
                    try {
                        final String backupPath = new File(mContext.getCacheDir(), "temp" + System.currentTimeMillis()).getPath();

                        try {
                            // Only the directory's direct entries are zipped; on failure the
                            // return still passes through the finally below, which releases
                            // isBusy.
                            ZipUtil.zip(dic.listFiles(), backupPath);
                        } catch (IOException e) {
                            String err = "[BACKUP]: Failed to zip files, [ERR]: " + e.toString();
                            Log.e(TAG, err);
                            return;
                        }

                        tempFile = new File(backupPath);
                        if (tempFile.exists()) {
                            try {
                                byte[] zipData = FileUtils.readBytes(tempFile);
                                // An empty or unreadable zip is not uploaded, but the backup time
                                // is still recorded below, which starts the 24-hour throttle.
                                if (zipData != null && zipData.length > 0) {
                                    mLbBackupManager.backup(zipData);
                                }

                                updateLastBackupTime(mContext);
                                UserHistoryDictionary userHistoryDic = UserHistoryDictionary.getDefaultInstance();
                                if (userHistoryDic != null) {
                                    // Clearing this marks the on-disk dictionary as backed up, so
                                    // it is not treated as newly flushed until it is written
                                    // again.
                                    userHistoryDic.setNewlyFlushedToDisk(false);
                                }
                                DebugUtils.showToastLog("DONE BACKUP! HAPPY :)");

                            } catch (ApiException ae) {
                                // Rate limiting schedules job 9005 to retry in four hours; the
                                // backup time is not updated because the exception jumps past that
                                // line.
                                if (ae.statusCode == 429){
                                    WorkerServiceScheduler.schedule(mContext, 9005, retryDelayMillis);
                                }

                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                DebugUtils.showToastLog("EXCEPTION: " + e.getMessage());
                                e.printStackTrace();
                            }

                        } else {
                            logError(String.format("[BACKUP]: %s file not found!", backupPath));
                            return;
                        }

                    } finally {
                        // isBusy is released here, before the shortcut upload, so the Drive
                        // shortcut step below runs outside the busy guard.
                        if (tempFile != null && tempFile.exists()) {
                            tempFile.delete();
                        }

                        synchronized (lock) {
                            isBusy = false;
                        }
                    }

                    // backup shortcut dictionary to google drive
                    DebugUtils.showToastLog("BACKUP SHORTCUT DICTIONARY");
                    long lastModified = getShortcutLastModified(mContext);
                    // Both values default to -1: with no shortcut file and no record, -1 <= -1 and
                    // the upload is skipped. A file edited after the last upload has a larger time
                    // and is sent.
                    long lastBackupTime = mSharedPref.getLong("UserDictionary.LAST_MODIFIED", -1);
                    if (lastModified <= lastBackupTime) {
                        DebugUtils.showToastLog("SHORTCUT DICTIONARY NOT CHANGED. SKIPPED");

                    } else {
                        ensureDriveFolders();
                        String content = readShortcutFile(mContext);
                        if (!TextUtils.isEmpty(content)) { //và có nội dung
                            // Updates the existing Drive file when one is found by name in this
                            // device's folder, otherwise creates it, so the folder keeps a single
                            // copy.
                            String _id = mDriveManager.getFileId(historyFolderId, ShortcutManager.SHORTCUT_FILE_NAME);
                            if (!TextUtils.isEmpty(_id)) {
                                mDriveManager.updateFile(_id, content);
                            } else {
                                mDriveManager.writeFile(ShortcutManager.SHORTCUT_FILE_NAME, content, historyFolderId);
                            }
                            mSharedPref.edit().putLong("UserDictionary.LAST_MODIFIED", lastModified).apply();

                            DebugUtils.showToastLog("DONE BACKUP SHORTCUT DICTIONARY! HAPPY :)");
                        } else {
                            DebugUtils.showToastLog("NOT FOUND SHORTCUT DICTIONARY! SKIPPED");
                        }
                    }

                    Log.e(TAG, "runBackup: DONE BACKING UP" );

                } else {
                    DebugUtils.showToastLog("NOT FOUND LOCAL DICTIONARY FILE. SKIPPED");

                    logError("[BACKUP]: Backup directory does not exist.");
                    // This branch returns before the finally above is reached, so it releases the
                    // busy flag itself.
                    synchronized (lock) {
                        isBusy = false;
                    }
                    return;
                }
            } catch (Exception e) {
                FirebaseAnalytics.logEventWithContent(mContext, "DEBUGGING", "[User history] BACKUP: " + e.getClass().getSimpleName());
                Crashlytics.logException(e);
                // Failures outside the inner handlers, such as Drive errors during the shortcut
                // upload, are reported and then rethrown wrapped as IllegalStateException to the
                // caller.
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public final void applyContext(Context context) {
        // Rebinds every dependency to the new context and drops cached Drive folder ids;
        // backupPath is kept because it is only built when empty.
        mContext = context;
        mSharedPref = CloudConfig.getPreferences(context);
        mLbBackupManager = LabanBackupManager.getInstance(context);
        mDriveManager = DriveBackupManager.getInstance(context);
        rootFolderId = null;
        historyFolderId = null;
    }

    private static boolean isNullOrEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * Lazily builds and caches filesDir/BACKUP_FILE_NAME; if getFilesDir() returns null nothing is
     * cached and the result stays null.
     */
    private String getBackupPath() {
        if (TextUtils.isEmpty(backupPath)) {
            File dir = mContext.getFilesDir();
            if (dir != null) {
                backupPath = dir.getAbsolutePath() + File.separator + BACKUP_FILE_NAME;
            }
        }
        return backupPath;
    }

    /**
     * Resolves two folders once per instance: the backup folder under Drive "root", then a
     * per-device folder named devicePrefix plus device id inside it. The check uses
     * historyFolderId only, so both ids are fetched together.
     */
    private void ensureDriveFolders() {
        if (TextUtils.isEmpty(historyFolderId)) {
            rootFolderId = mDriveManager.getOrCreateFileId("root", BackupActivity.BACKUP_FOLDER_NAME);
            String folderName = CloudConfig.devicePrefix + LabanKeyUtils.getDeviceId(mContext);
            historyFolderId = mDriveManager.getOrCreateFileId(rootFolderId, folderName);
        }
    }

    private static void logError(String message) {
        Log.e(TAG, message);
    }

    @Override
    public final void clearUserHistory() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            logError(" [CLEAR USERHISTORY]: Network is not connected -> Cannot backup.");
        }

        else if (!isClearRequested()) {
            return;

        } else {
            synchronized (lock) {
                if (isBusy) {
                    logError("[CLEAR USERHISTORY]: a previous method call backup() or restore() is processing -> cancel this backup() method call.");
                    return;
                } else {
                    isBusy = true;
                }
            }
            try {
                clearRemoteHistory();
            } finally {
                synchronized (lock) {
                    isBusy = false;
                }
            }
        }
    }

    /**
     * The "pref_clear_user_history" flag survives failures, so every later backup, restore or
     * clear call tries the deletion again.
     */
    private boolean isClearRequested() {
        return mSharedPref.getBoolean("pref_clear_user_history", false);
    }

    /**
     * Deletes the server backup, then the zip in this device's Drive folder, and only then clears
     * the request flag; backups in other device folders are left alone.
     */
    private void clearRemoteHistory() {
        if (mLbBackupManager == null) {
            logError("[CLEAR USERHISTORY]: mLbBackupManager = null -> not initialized yet.");
            return;
        }

        try {
            mLbBackupManager.deleteBackup();

            if (mDriveManager != null) {
                //delete file on google drive
                ensureDriveFolders();
                String fileName = BACKUP_FILE_NAME + ".zip";
                String fileID = mDriveManager.getFileId(historyFolderId, fileName);
                if (TextUtils.isEmpty(fileID)) {
                    Log.d(TAG, "[CLEAR USERHISTORY]: fileID -> is invalid, not initialized yet.");
                } else {
                    mDriveManager.removeFile(fileID);
                }
            }
            mSharedPref.edit().putBoolean("pref_clear_user_history", false).apply();

        } catch (ApiException ae) {
            //if error will retry later
            mSharedPref.edit().putBoolean("pref_clear_user_history", true).apply();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Drops the cached Vietnamese history instance and closes the default one so they are rebuilt
     * from the restored files, then rebuilds suggestions.
     */
    private static void reloadDictionaries() {
        UserHistoryDictionary.removeInstance(LocaleUtils.VIETNAMESE);
        UserHistoryDictionary dic = UserHistoryDictionary.getDefaultInstance();
        if (dic != null) {
            dic.closeDictionary();
        }
        LatinIME.getInstance().reloadSuggest();
    }

    /**
     * Returns null when the shortcut file is absent or cannot be read; backup() treats null like
     * empty content and skips the upload.
     */
    private static String readShortcutFile(Context context) {
        String value = null;
        try {
            File shortcutFile = new File(context.getFilesDir(), ShortcutManager.SHORTCUT_FILE_NAME);
            if (shortcutFile.exists()) {
                value = FileUtils.readFile(shortcutFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reports success as a boolean so restoreShortcutDictionary records the timestamp only when
     * the write went through.
     */
    private static boolean writeShortcutFile(String content, Context context) {
        try {
            FileUtils.writeInternalFile(context , content, ShortcutManager.SHORTCUT_FILE_NAME);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses -1 for a missing file, matching the default of the stored
     * "UserDictionary.LAST_MODIFIED" value so the comparison in backup() skips an absent file.
     */
    private static long getShortcutLastModified(Context context) {
        long lastModified = -1;
        File shortcutfile = new File(context.getFilesDir(), ShortcutManager.SHORTCUT_FILE_NAME);
        if (shortcutfile.exists()) {
            lastModified = shortcutfile.lastModified();
        }
        return lastModified;
    }

}
