/*
 * Restores keyboard data from the backup drive in two independent steps and reports which of them
 * succeeded. restoreData first reads the preferences file and hands its content to
 * restoreSettings. It then reads the macro file and hands that to backupSettings. Each step falls
 * back to the other device folders under the backup folder when this device's copy is missing or
 * empty. The two outcomes are kept in fields and delivered together by onPostExecute on the main
 * thread.
 */
package com.quadeno.inputmethod.labankeycloud.async;

import com.quadeno.inputmethod.labankeycloud.CloudActivity$RestoreCallBack;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankeycloud.CloudActivity;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager$DriveFileInfo;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager$DriveInfo;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class RestoreAsyncTask extends android.os.AsyncTask {
    private Context context;
    private DriveBackupManager backupManager;
    private SharedPreferences prefs;
    private CloudActivity$RestoreCallBack callback;
    /**
     * Key fragments matched by containsExcludedKey; it holds one fragment.
     */
    private static String[] excludedKeys = new String[]{
        "pref_user_settings_language"
    };

    /**
     * Both flags stay false unless the matching restore call returns true, so a missing file, a
     * skipped run or an exception all read as not restored.
     */
    private boolean restoredPrimary = false;
    private boolean restoredSecondary = false;

    @Override
    protected Object doInBackground(Object[] objects) {
        return restoreData();
    }

    @Override
    protected void onPostExecute(Object object) {
        // restoreData always returns null; the results travel through the two flags instead.
        super.onPostExecute((Void) object);
        callback.onRestoreResult(restoredPrimary, restoredSecondary);
    }

    public RestoreAsyncTask(Context context,
                            DriveBackupManager backupManager,
                            SharedPreferences prefs,
                            CloudActivity$RestoreCallBack callback) {
        this.context = context;
        this.backupManager = backupManager;
        this.prefs = prefs;
        this.callback = callback;
    }

    private Void restoreData() {
        // Without a saved device folder id or a manager, nothing is read and both flags stay
        // false.
        String deviceFolderId = prefs.getString(CloudActivity.deviceFolderIdKey, null);
        if (deviceFolderId != null && backupManager != null) {
            try {
                DriveBackupManager$DriveFileInfo fileInfo = backupManager.getFileInfo(deviceFolderId, CloudActivity.preferencesFileName);
                // The fallback tries each other device folder in turn and stops at the first with
                // non-empty content. If none has any, fileInfo keeps the last folder's result, and
                // the emptiness check below skips the restore.
                if (fileInfo == null || TextUtils.isEmpty(fileInfo.content)) {
                    String backupFolderId = prefs.getString(CloudActivity.folderIdKey, null);
                    List<DriveBackupManager$DriveInfo> folders = backupManager.listFiles(backupFolderId,
                            CloudActivity.devicePrefix, true);
                    for (DriveBackupManager$DriveInfo folder : folders) {
                        if (!folder.id.equals(deviceFolderId)) {
                            fileInfo = backupManager.getFileInfo(folder.id, CloudActivity.preferencesFileName);
                            if (fileInfo != null && !TextUtils.isEmpty(fileInfo.content)) {
                                break;
                            }
                        }
                    }
                }

                if (fileInfo != null && !TextUtils.isEmpty(fileInfo.content)) {
                    this.restoredPrimary = LabanKeyUtils.restoreSettings(fileInfo.content, context);
                }

                // The macro step runs even when the preferences step found nothing or its restore
                // returned false, but an exception in the first step skips it.
                fileInfo = backupManager.getFileInfo(deviceFolderId, CloudActivity.macroFileName);
                if (fileInfo == null || TextUtils.isEmpty(fileInfo.content)) {
                    String backupFolderId = prefs.getString(CloudActivity.folderIdKey, null);
                    List<DriveBackupManager$DriveInfo> folders = backupManager.listFiles(backupFolderId,
                            CloudActivity.devicePrefix, true);
                    for (DriveBackupManager$DriveInfo folder : folders) {
                        if (!folder.id.equals(deviceFolderId)) {
                            fileInfo = backupManager.getFileInfo(folder.id, CloudActivity.macroFileName);
                            if (fileInfo != null && !TextUtils.isEmpty(fileInfo.content)) {
                                break;
                            }
                        }
                    }
                }

                if (fileInfo != null && !TextUtils.isEmpty(fileInfo.content)) {
                    this.restoredSecondary = LabanKeyUtils.backupSettings(fileInfo.content, context);
                }
            } catch (android.accounts.NetworkErrorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Matches by substring, so any key containing an excluded fragment counts, such as
     * "x_pref_user_settings_language"; a null or empty key returns false.
     */
    public static boolean containsExcludedKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            for (int i = 0; i < excludedKeys.length; i++) {
                if (key.contains(excludedKeys[i])) {
                    return true;
                }
            }
        }

        return false;
    }
}
