/*
 * Uploads three text snapshots from the keyboard into this device's folder on the backup drive,
 * off the main thread: the data from readCloudData, the settings from readCloudSettings and the
 * device info from getDeviceInfo. doBackup runs in doInBackground, and its Boolean goes to the
 * callback in onPostExecute on the main thread. The device folder id is read from the shared
 * preferences, so a folder must already be set up and saved there before this task runs.
 */
package com.quadeno.inputmethod.labankeycloud.async;

import com.quadeno.inputmethod.labankeycloud.CloudActivity$BackupCallBack;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankeycloud.CloudActivity;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

import java.io.IOException;

import org.json.JSONException;

public class BackupAsyncTask extends android.os.AsyncTask {
    private Context context;
    private DriveBackupManager backupManager;
    private SharedPreferences prefs;
    private CloudActivity$BackupCallBack callback;

    @Override
    protected Object doInBackground(Object[] objects) {
        return doBackup();
    }

    @Override
    protected void onPostExecute(Object object) {
        // The raw AsyncTask type passes results as Object, so the Boolean from doBackup is cast
        // back here; the callback is called unconditionally and must not be null.
        Boolean result = (Boolean) object;
        super.onPostExecute(result);
        callback.onBackupResult(result);
    }

    public BackupAsyncTask(Context context,
                           DriveBackupManager backupManager,
                           SharedPreferences prefs,
                           CloudActivity$BackupCallBack callback) {
        this.context = context;
        this.backupManager = backupManager;
        this.prefs = prefs;
        this.callback = callback;
    }

    private Boolean doBackup() {
        // Without a saved device folder id, or without a manager, nothing is uploaded and the task
        // reports false.
        String deviceFolderId = prefs.getString(CloudActivity.deviceFolderIdKey, null);
        if (deviceFolderId != null && backupManager != null) {
            try {
                // An inactive folder also ends in false without any upload.
                if (backupManager.isFileActive(deviceFolderId)) {
                    //get setting info
                    String settings = LabanKeyUtils.readCloudData(context);
                    if (settings != null) {
                        // Each piece follows the same rule: if a file with that name already
                        // exists in the folder, its id and the new text go to deleteFile;
                        // otherwise writeFile creates the file in the folder. A null piece is
                        // skipped.
                        String fileId = backupManager.findFileId(deviceFolderId, CloudActivity.preferencesFileName);
                        if (!TextUtils.isEmpty(fileId)) {
                            backupManager.deleteFile(fileId, settings);
                        } else {
                            backupManager.writeFile(CloudActivity.preferencesFileName, settings, deviceFolderId);
                        }
                    }

                    //get other info
                    String others = LabanKeyUtils.readCloudSettings(context);
                    if (others != null) {
                        String fileId = backupManager.findFileId(deviceFolderId, CloudActivity.macroFileName);
                        if (!TextUtils.isEmpty(fileId)) {
                            backupManager.deleteFile(fileId, others);
                        } else {
                            backupManager.writeFile(CloudActivity.macroFileName, others, deviceFolderId);
                        }
                    }

                    //get config info
                    String configs = LabanKeyUtils.getDeviceInfo(context);
                    if (configs != null) {
                        String fileId = backupManager.findFileId(deviceFolderId, CloudActivity.deviceConfigFileName);
                        if (!TextUtils.isEmpty(fileId)) {
                            backupManager.deleteFile(fileId, configs);
                        } else {
                            backupManager.writeFile(CloudActivity.deviceConfigFileName, configs, deviceFolderId);
                        }
                    }

                    // Reached once the folder is active, even if every piece was null and nothing
                    // was sent.
                    return true;
                }
            } catch (android.accounts.NetworkErrorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
