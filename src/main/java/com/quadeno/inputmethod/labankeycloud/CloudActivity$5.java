/*
 * Receives the outcome of device-folder setup. On success with both ids, it stores them in the
 * cloud preferences and goes on to load the backup config via CloudActivity$9. On error, it
 * reports the problem as both a toast and the status text and clears busy.
 */
package com.quadeno.inputmethod.labankeycloud;

import com.quadeno.inputmethod.labankeycloud.async.GetConfigAsyncTask;

class CloudActivity$5 implements CloudActivity$InitCallBack
{
    private CloudActivity activity;

    CloudActivity$5(CloudActivity cloudactivity)
    {
        activity = cloudactivity;
    }

    @Override
    public final void onInitError(int result)
    {
        // Error code 1 is shown as no internet connection; any other code falls to the generic
        // unknown-error message.
        if (result == 1)
        {
            activity.showToast(activity.getString(R.string.no_internet_connection));
            activity.statusText.setText(activity.getString(R.string.no_internet_connection));
        }
        else
        {
            activity.showToast(activity.getString(R.string.unknown_error));
            activity.statusText.setText(activity.getString(R.string.unknown_error));
        }
        activity.busy = false;
    }

    @Override
    public final void onInitSuccess(String folderId, String deviceFolderId)
    {
        // If either id is null, nothing is stored, the status line is cleared and no config is
        // loaded, leaving the screen idle.
        if (folderId != null && deviceFolderId != null)
        {
            // Both ids are kept so the next refreshState finds them and checks the folder instead
            // of setting it up again.
            activity.prefs.edit().putString(CloudActivity.folderIdKey, folderId).commit();
            activity.prefs.edit().putString(CloudActivity.deviceFolderIdKey, deviceFolderId).commit();
            CloudActivity$GetConfigCallBack callback = new CloudActivity$9(activity);
            activity.busy = true;
            new GetConfigAsyncTask(activity.backupManager, activity.prefs, callback).execute();
        }
        else
        {
            activity.busy = false;
            activity.statusText.setText("");
        }
    }
}
