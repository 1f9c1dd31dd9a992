/*
 * Checks on a background thread whether the drive entry named by backupName is active, and passes
 * the answer to the callback on the main thread.
 */
package com.quadeno.inputmethod.labankeycloud.async;

import android.accounts.NetworkErrorException;
import android.os.AsyncTask;

import com.quadeno.inputmethod.labankeycloud.CloudActivity$CheckExistCallBack;
import com.quadeno.inputmethod.labankeycloud.DriveBackupManager;

import java.io.IOException;

import org.json.JSONException;

public class CheckExitAsyncTask extends AsyncTask {
    private DriveBackupManager backupManager;
    private String backupName;
    private CloudActivity$CheckExistCallBack callback;

    @Override
    protected Object doInBackground(Object[] objects) {
        return checkExist();
    }

    @Override
    protected void onPostExecute(Object object) {
        Boolean result = (Boolean) object;
        super.onPostExecute(result);
        callback.onCheckExistResult(result);
    }

    public CheckExitAsyncTask(DriveBackupManager backupManager, String backupName, CloudActivity$CheckExistCallBack callback) {
        this.backupManager = backupManager;
        this.backupName = backupName;
        this.callback = callback;
    }

    /**
     * Returns false both when the manager is null and when the check throws, so the callback
     * cannot tell a missing entry from a failed request.
     */
    private Boolean checkExist() {
        if (backupManager != null) {
            try {
                return backupManager.isFileActive(backupName);
            } catch (NetworkErrorException | IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
