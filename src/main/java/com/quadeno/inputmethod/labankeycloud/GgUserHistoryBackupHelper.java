/*
 * Backs up, restores and clears the keyboard's learned typing history and its shortcut file
 * through a Google Drive account. init stores the context, the preferences and a
 * DriveBackupManager. ensureDriveFolders then resolves an app folder under the Drive root and a
 * per-device folder inside it, and backup, restore and clear all work in that folder. Restore
 * downloads a zip of the history folder, falling back to other devices' folders, unpacks it over
 * the local folder and sets a restore flag. Backup does nothing until that flag is set; it then
 * zips and uploads the folder and, when it has changed, the shortcut file. The history zip steps
 * and explicit clears take mBusy under mLock, and a pending clear request pre-empts both backup
 * and restore.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.accounts.NetworkErrorException;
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
import com.quadeno.inputmethod.labankey.utils.ZipUtil;
import com.quadeno.labankey.VietIme;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.settings.ui.activity.BackupActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Callers must run init, directly or through setUpHelper, before any other method, since mContext,
 * mPref and mDriveBackupManager are only set there and several methods read mPref before any null
 * check.
 */
public class GgUserHistoryBackupHelper extends UserHistoryBackupHelper {
    /**
     * The tag is taken from the parent class's simple name, so these log lines share the parent's
     * tag.
     */
    private static final String TAG = UserHistoryBackupHelper.class.getSimpleName();

    private Context mContext;
    private SharedPreferences mPref;
    /**
     * Drive id of the app folder under the Drive root; ensureDriveFolders resolves it together
     * with mDeviceFolderId.
     */
    private String mRootFolderId;
    /**
     * Drive id of this device's folder. A null or empty value makes ensureDriveFolders look up
     * both ids again, which is how init and initFolders force a refresh.
     */
    private String mDeviceFolderId;
    /**
     * True while a history backup, restore or explicit clear holds the helper; it is only read and
     * written inside synchronized (mLock).
     */
    private boolean mBusy;
    /**
     * Lazily built absolute path of the local history folder; see getLocalDictionaryDir.
     */
    private String mLocalDictionaryDir;
    private DriveBackupManager mDriveBackupManager;
    private final Object mLock = new Object();

    public GgUserHistoryBackupHelper(){
    }

    /** The shared Drive helper (the instance UserHistoryBackupHelper.getInstance builds). */
    public static GgUserHistoryBackupHelper getInstance(Context context) {
        // The cast assumes the parent's shared instance is of this class; an instance of any other
        // subclass would make it throw ClassCastException.
        return (GgUserHistoryBackupHelper) UserHistoryBackupHelper.getInstance(context);
    }

    /**
     * Backup the user asked for: settings first, then the history, forced. True when the history
     * backup went through (its timestamp moved).
     */
    public final boolean backupManually() {
        // The settings backup runs first, and its outcome does not affect the return value.
        GgUserSettingBackupHelper.getInstance(mContext).backup();
        // The timestamp is sampled before the forced backup so a change can be detected. An
        // IllegalStateException from backupUserHistory reaches the caller instead of producing
        // false.
        long before = mPref.getLong("pref_last_backup_timestamp", 0);
        backupUserHistory(true);
        return mPref.getLong("pref_last_backup_timestamp", 0) != before;
    }

    /**
     * Restore the user asked for. Index 0: settings were restored; index 1: the history was
     * (the restore flag got set).
     */
    public final boolean[] restore() throws NetworkErrorException, IOException, JSONException {
        boolean prefs = GgUserSettingBackupHelper.getInstance(mContext).restore();
        // Forced, so it runs even when an earlier restore already set the flag.
        restoreUserHistory(true);
        // The flag stays true from any earlier restore and is also set when no backup zip was
        // found, so index 1 reflects the flag rather than whether this call wrote files.
        boolean dict = CloudConfig.getBoolean(mContext, "pref_restore_flag");
        return new boolean[] {prefs, dict};
    }

    /** Element 0: time of the last backup text (or null); element 1: "o" when looked up, "x" on failure. */
    public final String[] getLastBackup() {
        return GgUserSettingBackupHelper.getInstance(mContext).getLastBackupInfo();
    }

    /**
     * Looks up or creates the app and device folders. Returns the two ids and an error code:
     * "0" when they were resolved, otherwise the failure's class name.
     */
    public final String[] initFolders() {
        String errorCode = "0";
        try {
            // Clearing the cached device id makes ensureDriveFolders query Drive again instead of
            // reusing ids from an earlier call.
            mDeviceFolderId = null;
            ensureDriveFolders();
        } catch (Exception e) {
            e.printStackTrace();
            // When either Drive lookup throws, mDeviceFolderId stays null in the returned array.
            errorCode = e.getClass().getSimpleName();
        }
        return new String[] {mRootFolderId, mDeviceFolderId, errorCode};
    }

    /** True when a history backup exists for this device or for another device of the account. */
    public final boolean checkBackupExists() {
        try {
            ensureDriveFolders();
            // This device's folder is checked first; only when no id comes back does
            // findBackupInOtherFolders download candidates from other device folders.
            String id = mDriveBackupManager.getFileId(mDeviceFolderId, dictionaryFileName + ".zip");
            return !TextUtils.isEmpty(id) || findBackupInOtherFolders() != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * After sign-in: history is pulled down first when it never was, then backed up (forced when
     * the user asked for it).
     */
    @Override
    public final void requestBackup(boolean isManual) {
        // A restore is attempted first because backupUserHistory returns early until the restore
        // flag is set. The non-forced restore sets the flag after a successful unpack, and also
        // when nothing is found remotely.
        if (!CloudConfig.getBoolean(mContext, "pref_restore_flag")) {
            restoreUserHistory(false);
        }
        backupUserHistory(isManual);
    }

    /** Periodic backup; skipped while the last one is less than a day old. */
    @Override
    public final void backupIfDue() {
        // Besides the one-day check, backupUserHistory also returns early until a restore has set
        // the restore flag.
        backupUserHistory(false);
    }

    /** Restore that runs only once per install (the restore flag). */
    @Override
    public final void restoreIfNotRestored() {
        restoreUserHistory(false);
    }

    /** The history is backed up to the Drive account the user connected. */
    @Override
    public final boolean isBackupEnabled() {
        return CloudConfig.isDriveConnected(mContext);
    }

    /** One flag for each of getBackupFileNames: both files are always backed up. */
    @Override
    public final boolean[] getSelectedItems() {
        return new boolean[] {true, true};
    }

    /** The zipped history folder and the shortcut file, as named in the device's Drive folder. */
    @Override
    public final String[] getBackupFileNames() {
        return new String[] {dictionaryFileName + ".zip", ShortcutManager.SHORTCUT_FILE_NAME};
    }

    /** A restore reads the same two files. */
    @Override
    public final String[] getRestoreFileNames() {
        return new String[] {dictionaryFileName + ".zip", ShortcutManager.SHORTCUT_FILE_NAME};
    }

    /** The helper runs one backup, restore or clear at a time (mBusy): true while one runs. */
    @Override
    public final boolean isBackingUp() {
        synchronized (mLock) {
            // Backup, restore and clear share mBusy, so this method and isRestoring always return
            // the same value.
            return mBusy;
        }
    }

    /**
     * Reads the same flag as isBackingUp, so it cannot tell a restore from a backup or a clear.
     */
    @Override
    public final boolean isRestoring() {
        synchronized (mLock) {
            return mBusy;
        }
    }

    /** Pulls this account's history down now, whether or not it was restored before. */
    @Override
    public final void download() {
        restoreUserHistory(true);
    }

    @Override
    public final void setUpHelper(Context ctx){
        // Initializes the shared instance with the given context; that instance need not be this
        // object.
        UserHistoryBackupHelper.getInstance(ctx).init(ctx);
    }

    @Override
    public final void clearBackupPrefs(Context ctx){
        // Removing the restore flag stops further backups until a restore runs again. Removing the
        // timestamp makes the next backupIfDue run instead of waiting out the day.
        CloudConfig.remove(ctx, CloudConfig.accountAuthenKey);
        CloudConfig.remove(ctx, "pref_restore_flag");
        CloudConfig.remove(ctx, "pref_last_backup_timestamp");
    }

    @Override
    public final void restoreUserHistory(boolean bForceUpdate){
        DebugUtils.showToastLog("START RESTORE USER HISTORY");
        // Non-forced restores run once; after the flag is set, only forced calls such as download,
        // restore and requestBackup's restore-first path get past this.
        if (!bForceUpdate && CloudConfig.getBoolean(mContext, "pref_restore_flag")) {
            logMessage("[RESTORE]: User history already exists! Cannot restore.");
            DebugUtils.showToastLog("RESTORE DONE BEFORE. SKIPPED.");
            return;
        }
        if (mDriveBackupManager == null) {
            logMessage("[RESTORE]: mDriveBackupManager -> null pointer, not initialized yet.");
            return;
        }
        ;
        // A pending clear request takes priority: the remote zip is removed and nothing is
        // restored. This path does not take mBusy.
        if(isClearRequested()){
            logMessage("[RESTORE]: Still in request RequestClearUserHistory.");
            clearRemoteHistory();
            return;
        };
        // The check and the set happen under one lock, so two threads cannot both start. The
        // losing call returns at once instead of waiting.
        synchronized (mLock) {
            if (mBusy) {
                DebugUtils.showToastLog("BEING RESTORING RIGHT NOW. SKIPPED.");
                logMessage("[RESTORE]: a previous method call backup()/restore() is processing -> cancelling this restore() method call.");
                return;
            }
            mBusy = true;
        }

        boolean restored = false;
        try {
            ensureDriveFolders();

            final String fileName = dictionaryFileName + ".zip";
            // This device's folder is tried first, and a missing file and a zero-length download
            // are treated alike.
            DriveBackupManager$BinaryDriveFileInfo zipInfo = mDriveBackupManager
                    .getBinaryFileInfo(mDeviceFolderId, fileName);

            if (zipInfo == null || isEmptyContent(zipInfo.content)){
                DebugUtils.showToastLog("BACKUP FILE NOT FOUND. TRY TO RESTORE FROM OTHER DEVICE");
                logMessage(String.format("[RESTORE]: file %s is not found in drive folder %s -> searching in another drive folder...",
                        fileName, mDeviceFolderId));
                // Falls back to the first other device folder with a non-empty zip, so a new
                // install can pick up history from another device of the same account.
                zipInfo = findBackupInOtherFolders();
            }

            if (zipInfo == null || isEmptyContent(zipInfo.content)) {
                DebugUtils.showToastLog("NOT FOUND ANY BACKUP FILE :(");
            } else {
                logMessage(String.format("[RESTORE]: Saving content to file %s...", fileName));
                // Read user dictionary folder and restore files.
                final String userHistoryDir = getLocalDictionaryDir();
                // The whole local history folder is deleted first, so no old files survive beside
                // the unpacked ones. The zip is then written into the recreated folder and
                // unpacked in place.
                final File directory = new File(userHistoryDir);
                if (directory.exists()) {
                    FileUtils.deleteRecursively(directory);
                }
                directory.mkdirs();
                final File zipFile = new File(userHistoryDir, fileName);

                FileUtils.writeBytes(zipFile, zipInfo.content);

                // Returning here leaves the restore flag unset and restored false, so the next
                // non-forced restore tries again; the outer finally still clears mBusy.
                if (!zipFile.exists()) {
                    logMessage(String.format("[RESTORE]: File %s not found -> Saving file failed!", fileName));
                    return;
                }
                // If unzipping throws, the zip is still deleted. The exception then jumps to the
                // outer catch, so restored stays false and the restore flag is not set.
                try {
                    //Unzip file
                    UnzipUtil.unzip(zipFile.getPath(), userHistoryDir);

                    // Done
                    logMessage(String.format("[RESTORE]: DONE! User History Dictionary is successfully restored to %s.", userHistoryDir));
                } finally {
                    //Delete zip file
                    zipFile.delete();
                }

                restored = true;
                DebugUtils.showToastLog("DONE RESTORING! HAPPY :)");
            }

            // Reached both after a successful unpack and when no zip exists anywhere, so an
            // account with no backup is still marked as restored and backups can begin.
            CloudConfig.putBoolean(mContext, "pref_restore_flag", true);

            // The shortcut restore runs whether or not a history zip was found, and success in
            // either step triggers the dictionary reset below.
            if (restoreShortcutDictionary()) {
                restored = true;
                VietIme.getInstance().reloadShortcuts();
            }

        } catch (GoogleAuthException e) {
            e.printStackTrace();
            DebugUtils.showToastLog("EXCEPTION!!!! " + e.getMessage());
        } catch (Exception e) {
            DebugUtils.showToastLog("EXCEPTION!!!! " + e.getMessage());
            e.printStackTrace();
        } finally {
            // mBusy is released before the dictionaries are reset, so the reset runs outside the
            // lock.
            synchronized (mLock) {
                mBusy = false;
            }

            // Cached dictionaries are dropped and suggestions reloaded only when files were
            // actually written, so they pick up the new files.
            if (restored) {
                resetDictionaries();
            }
        }
    }

    private DriveBackupManager$BinaryDriveFileInfo findBackupInOtherFolders()
            throws JSONException, IOException, NetworkErrorException, GoogleAuthException {
        final String fileName = dictionaryFileName + ".zip";
        // Lists entries under the app folder that match the device prefix; the order of this list
        // decides which device's backup wins when several exist.
        final List<DriveBackupManager$DriveInfo> listFiles = mDriveBackupManager.listFiles(mRootFolderId, CloudConfig.devicePrefix, true);
        for (DriveBackupManager$DriveInfo file : listFiles) {
            // This device's own folder was already checked by the caller.
            if (!file.id.equals(mDeviceFolderId)) {
                logMessage(String.format("[RESTORE]: Searching file %s in drive folder %s...", fileName, file.id));
                DriveBackupManager$BinaryDriveFileInfo zipInfo = mDriveBackupManager.getBinaryFileInfo(file.id, fileName);
                if (zipInfo != null && !isEmptyContent(zipInfo.content)) {
                    logMessage(String.format("[RESTORE]: DONE! file %s is found in folder %s.", fileName, file.id));
                    return zipInfo;
                }
            }
        }
        return null;
    }

    @Override
    public final void backupUserHistory(boolean bForceUpdate) {
        // A missing timestamp reads as 0, which counts as never backed up.
        long lastBackupTimestamp = mPref.getLong("pref_last_backup_timestamp", 0);
        // dueTime is true when the last backup is under 86400000 ms (24 h) old. For example, a
        // backup at 10:00 and a call at 15:00 give 5 h elapsed, so a non-forced call returns here;
        // at 10:00 the next day it proceeds.
        boolean dueTime = (lastBackupTimestamp > 0) && (System.currentTimeMillis() - lastBackupTimestamp) < 86400000L;
        if (!bForceUpdate && dueTime) { // check time
            return;
        }

        // START BACKUP
        DebugUtils.showToastLog("START BACKUP USER HISTORY");

        // Until restoreUserHistory sets this flag nothing is uploaded, so a local history that has
        // not yet received the remote copy does not replace it.
        if (!CloudConfig.getBoolean(mContext, "pref_restore_flag")) {
            logMessage("[BACKUP]: User history restoring from Drive");
            DebugUtils.showToastLog("NOT DONE RESTORING BEFORE. SKIPPED");
            return;
        }

        if (mDriveBackupManager == null) {
            logMessage("[BACKUP]: mDriveBackupManager = null -> not initialized yet.");
            return;
        }
        ;
        // While a clear is pending, backups only retry the clear and upload nothing.
        if(isClearRequested()){
            clearRemoteHistory();
            return;
        };
        synchronized (mLock) {
            if (mBusy) {
                logMessage("[BACKUP]: a previous method call backup() or restore() is processing -> cancel this backup() method call.");
                return;
            }

            mBusy = true;
        }

        // The outer try turns checked Drive and I/O failures, including those from
        // ensureDriveFolders, into IllegalStateException for the caller.
        try {
            try {
                final String backupDir = getLocalDictionaryDir();
                final File backupDirFile = new File(backupDir);
                // Returning inside this try exits the whole method, so the shortcut backup below
                // is skipped too; the inner finally still clears mBusy.
                if (!backupDirFile.exists()) {
                    DebugUtils.showToastLog("NOT FOUND LOCAL DICTIONARY FILE. SKIPPED");
                    logMessage("[BACKUP]: Backup directory does not exist.");
                    return;
                }

                Log.e(TAG, "runBackup: START BACKING UP");
                ensureDriveFolders();
                // The zip sits beside the dictionary folder, not inside it, so it is not zipped
                // into itself. Its name after the last '/' is dictionaryFileName + ".zip", the name
                // restore looks for.
                String zipFileName = backupDir + ".zip";
                try {
                    // Zips the folder's direct entries. A failure here also ends the method before
                    // the shortcut step.
                    ZipUtil.zipFiles(backupDirFile.listFiles(), zipFileName);
                } catch (IOException e) {
                    String errorMessage = "[BACKUP]: Failed to zip files, [ERR]: " + e.toString();
                    Log.e(TAG, errorMessage);
                    return;
                }

                File zipFile = new File(zipFileName);
                if (!zipFile.exists()) {
                    logMessage(String.format("[BACKUP]: %s file not found!", zipFileName));
                    return;
                }

                try {
                    final byte[] content = FileUtils.readBytes(zipFile);
                    // An empty zip is not uploaded, but execution still continues to
                    // markBackupDone.
                    if(content != null && content.length > 0){
                        String filename = zipFileName.substring(zipFileName.lastIndexOf('/') + 1);
                        String id = mDriveBackupManager
                                .getFileId(mDeviceFolderId, filename);

                        // With no existing file id, updateBinary is called with the device folder
                        // id; otherwise uploadBinary gets the existing file id.
                        if (TextUtils.isEmpty(id)) {
                            mDriveBackupManager.updateBinary(filename, content, mDeviceFolderId);
                        } else {
                            mDriveBackupManager.uploadBinary(filename, content, id);
                        }
                    }
                    // Reached only when reading and uploading did not throw; an upload failure is
                    // sent to Crashlytics and swallowed by the catch below.
                    markBackupDone(mContext);

                    final UserHistoryDictionary userHistoryDictionary = UserHistoryDictionary.getDefaultInstance();
                    if (userHistoryDictionary != null) {
                        userHistoryDictionary.setNewlyFlushedToDisk(false);
                    }
                    DebugUtils.showToastLog("DONE BACKUP! HAPPY :)");

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    DebugUtils.showToastLog("EXCEPTION: " + e.getMessage());
                    e.printStackTrace();
                }
                // The local zip is removed whether or not the upload succeeded.
                if (zipFile.exists()) {
                        zipFile.delete();
                }
            } finally {
                // mBusy is released before the shortcut step, so that step is not covered by the
                // busy guard.
                synchronized (mLock) {
                    mBusy = false;
                }
            }

            // Shortcut
            DebugUtils.showToastLog("BACKUP SHORTCUT DICTIONARY");
            long lastModified = getShortcutLastModified(mContext);
            // The stored value is the shortcut file's modification time at the last shortcut
            // backup or restore, or -1 if there was none. getShortcutLastModified also returns -1
            // for a missing file, so with no file and no record, -1 <= -1 skips the upload.
            long lastBackup = mPref.getLong("UserDictionary.LAST_MODIFIED", -1);
            if (lastModified <= lastBackup) {
                DebugUtils.showToastLog("SHORTCUT DICTIONARY NOT CHANGED. SKIPPED");
            } else {
                ensureDriveFolders();
                String shortcutContent = readShortcutFile(mContext);
                if (!TextUtils.isEmpty(shortcutContent)) {
                    String id = mDriveBackupManager.getFileId(mDeviceFolderId, ShortcutManager.SHORTCUT_FILE_NAME);
                    // An existing file id is passed to deleteFile together with the new content;
                    // otherwise writeFile creates the file in the device folder.
                    if (!TextUtils.isEmpty(id)) {
                        mDriveBackupManager.deleteFile(id, shortcutContent);
                    } else {
                        mDriveBackupManager.writeFile(ShortcutManager.SHORTCUT_FILE_NAME, shortcutContent, mDeviceFolderId);
                    }

                    // Recorded only after the Drive call returns, so a thrown failure keeps the
                    // old value and the shortcut upload is tried again next time.
                    mPref.edit().putLong("UserDictionary.LAST_MODIFIED", lastModified).apply();
                    DebugUtils.showToastLog("DONE BACKUP SHORTCUT DICTIONARY! HAPPY :)");
                } else {
                    DebugUtils.showToastLog("NOT FOUND SHORTCUT DICTIONARY! SKIPPED");
                }
            }
            Log.e(TAG, "runBackup: DONE BACKING UP");
        } catch (JSONException | IOException | NetworkErrorException | GoogleAuthException e) {
            Crashlytics.logException(e);
            // After being logged, checked failures reach the caller as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void init(Context ctx) {
        // Both folder ids are reset so the next Drive call resolves them again for this context's
        // account and device.
        mContext = ctx;
        mPref = CloudConfig.getPreferences(ctx);
        mDriveBackupManager = DriveBackupManager.getInstance(ctx);
        mRootFolderId = null;
        mDeviceFolderId = null;
    }

    private static boolean isEmptyContent(byte[] content) {
        return (content == null || content.length == 0);
    }

    private String getLocalDictionaryDir() {
        // Built once as the files dir, a separator and dictionaryFileName. If getFilesDir returns
        // null and nothing is cached, the method returns null.
        if (TextUtils.isEmpty(mLocalDictionaryDir)) {
            final File filesDir = mContext.getFilesDir();
            if (filesDir != null) {
                mLocalDictionaryDir = filesDir.getAbsolutePath() + File.separator + dictionaryFileName;
            }
        }
        return mLocalDictionaryDir;
    }

    private void ensureDriveFolders()
            throws JSONException, IOException, NetworkErrorException, GoogleAuthException {
        // Folder ids are looked up or created once, then cached. init() sets them to null,
        // so they are resolved again after re-initializing.
        if (TextUtils.isEmpty(mDeviceFolderId)) {
            // The app folder is resolved under Drive's root, and the device folder, named
            // devicePrefix plus this device's id, inside it. The other-device fallbacks find
            // sibling folders by the same prefix.
            mRootFolderId = mDriveBackupManager.getOrCreateFileId("root", BackupActivity.APP_NAME);
            String deviceFolderName = CloudConfig.devicePrefix + LabanKeyUtils.getDeviceId(mContext);
            mDeviceFolderId = mDriveBackupManager.getOrCreateFileId(mRootFolderId, deviceFolderName);
        }
    }

    private static void logMessage(String message) {
        Log.e(TAG, message);
    }
   
    @Override
    public final void clearUserHistory() {
        // Needs both a connection and a pending clear request; otherwise nothing happens and the
        // request stays pending.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            logMessage(" [CLEAR USERHISTORY]: Network is not connected -> Cannot backup.");
            return;
        }
        if (!isClearRequested()){
            return;
        }

        // Unlike the calls from backup and restore, this path takes mBusy, so it cannot run during
        // another history backup or restore.
        synchronized (mLock){
            if(mBusy){
               logMessage("[CLEAR USERHISTORY]: a previous method call backup() or restore() is processing -> cancel this backup() method call.");
               return;
            }
            mBusy = true;
        }
        try {
          clearRemoteHistory();
        } finally {
            synchronized (mLock) {
                mBusy = false;
            }
        }
    }

    private boolean isClearRequested() {
        // Only clearRemoteHistory resets this flag, after it has removed the remote zip.
        return mPref.getBoolean("pref_clear_user_history", false);
    }

    private void clearRemoteHistory(){
        if (mDriveBackupManager == null) {
            logMessage("[CLEAR USERHISTORY]: mDriveBackupManager = null -> not initialized yet.");
            return;
        }
        try{
            ensureDriveFolders();
            String fileName = dictionaryFileName + ".zip";
            String id = mDriveBackupManager
                    .getFileId(mDeviceFolderId, fileName);
            // When this device's folder has no zip, the request flag stays set, so each later
            // backup or restore retries the clear instead of doing its own work.
            if(TextUtils.isEmpty(id)){
                Log.d(TAG, "[CLEAR USERHISTORY]: deviceFolderId -> is invalid, not initialized yet." );
            } else {
                // Only this device's zip is removed; other devices' folders and the shortcut file
                // are left as they are.
                mDriveBackupManager.removeFile(id);
                mPref.edit().putBoolean("pref_clear_user_history", false).apply();
            }
        } catch (GoogleAuthException e) {
            // All failures are swallowed, which leaves the request flag set for a retry.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void resetDictionaries() {
        // Drops the cached Vietnamese history instance and closes the default one, so they are
        // rebuilt from the restored files when suggestions reload.
        UserHistoryDictionary.removeInstance(LocaleUtils.VIETNAMESE);
        final UserHistoryDictionary userHistoryDictionary = UserHistoryDictionary.getDefaultInstance();
        if (userHistoryDictionary != null) {
            userHistoryDictionary.closeDictionary();
        }

        LatinIME.getInstance().reloadSuggest();
    }

    private static String readShortcutFile(final Context context) {
        try {
            File shortcutFile = new File(context.getFilesDir(), ShortcutManager.SHORTCUT_FILE_NAME);
            if (shortcutFile.exists()) {
                // Returns null when the file is missing or unreadable, and the backup treats that
                // like empty content.
                return FileUtils.readFile(shortcutFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean writeShortcutFile(final String content, final Context context) {
        try {
            // Failure shows only in the return value, which restoreShortcutDictionary does not
            // check.
            FileUtils.writeInternalFile(context, content, ShortcutManager.SHORTCUT_FILE_NAME);
            return true;
        } catch(IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static long getShortcutLastModified(Context context){
        File shortcutFile = new File(context.getFilesDir(), ShortcutManager.SHORTCUT_FILE_NAME);
        if(shortcutFile.exists()){
            // A missing file gives -1, the same default the stored shortcut backup time uses.
            return shortcutFile.lastModified();
        }

        return -1;
    }

    private boolean restoreShortcutDictionary()
            throws JSONException, IOException, NetworkErrorException, GoogleAuthException {
        ensureDriveFolders();
        DebugUtils.showToastLog("RESTORE SHORTCUT DICTIONARY");

        DriveBackupManager$DriveFileInfo fileInfo = mDriveBackupManager
                .getFileInfo(mDeviceFolderId, ShortcutManager.SHORTCUT_FILE_NAME);
        // Same fallback as for the history zip: this device's folder first, then other device
        // folders in listing order until one has non-empty content.
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.content)) {
            List<DriveBackupManager$DriveInfo> listFiles = mDriveBackupManager.listFiles(mRootFolderId, CloudConfig.devicePrefix, true);
            for (DriveBackupManager$DriveInfo file : listFiles) {
                if (file.id.equals(mDeviceFolderId)) continue;
                fileInfo = mDriveBackupManager.getFileInfo(file.id, ShortcutManager.SHORTCUT_FILE_NAME);
                if (fileInfo != null && !TextUtils.isEmpty(fileInfo.content)) {
                    // If no folder has content, fileInfo ends as the last one checked, and the
                    // test below rejects it.
                    break;
                }
            }

            DebugUtils.showToastLog("SHORTCUT FILE NOT FOUND. TRY TO RESTORE FROM OTHER DEVICE");
        }

        if (fileInfo != null && !TextUtils.isEmpty(fileInfo.content)) {
            writeShortcutFile(fileInfo.content, mContext);
            // Storing the new file's modification time means the next backup sees the file as
            // unchanged and does not upload it back.
            mPref.edit().putLong("UserDictionary.LAST_MODIFIED", getShortcutLastModified(mContext)).apply();
            DebugUtils.showToastLog("DONE RESTORE SHORTCUT DICTIONARY! HAPPY :)");

            return true;
        }

        DebugUtils.showToastLog("NOT FOUND ANY SHORTCUT FILE :(");

        return false;
    }
}
