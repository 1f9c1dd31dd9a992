/*
 * Receives whether the saved device folder was found. If it was, the backup config is loaded
 * through GetConfigAsyncTask with a CloudActivity$9 callback; otherwise initDeviceFolder sets up
 * the folder again.
 */
package com.quadeno.inputmethod.labankeycloud;

import com.quadeno.inputmethod.labankeycloud.async.GetConfigAsyncTask;

class CloudActivity$4 implements CloudActivity$CheckExistCallBack
{
    private CloudActivity activity;

    CloudActivity$4(CloudActivity cloudactivity)
    {
        activity = cloudactivity;
    }

    @Override
    public final void onCheckExistResult(boolean result)
    {
        if (result)
        {
            CloudActivity$GetConfigCallBack callback = new CloudActivity$9(activity);
            activity.busy = true;
            new GetConfigAsyncTask(activity.backupManager, activity.prefs, callback).execute();
        }
        else
        {
            activity.initDeviceFolder();
        }
        activity.busy = false;
    }
}
