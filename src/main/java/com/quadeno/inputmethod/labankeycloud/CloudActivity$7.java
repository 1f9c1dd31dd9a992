/*
 * Runs when OK is pressed in the restore confirmation dialog: it shows a connecting status and
 * starts RestoreAsyncTask, whose outcome arrives at CloudActivity$8.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.content.DialogInterface;

import com.quadeno.inputmethod.labankeycloud.async.RestoreAsyncTask;

class CloudActivity$7 implements DialogInterface.OnClickListener
{
    private CloudActivity activity;

    CloudActivity$7(CloudActivity cloudactivity)
    {
        activity = cloudactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        CloudActivity$RestoreCallBack callback = new CloudActivity$8(activity);
        // busy is set first so that taps on backup or restore during the restore only echo the
        // status.
        activity.busy = true;
        activity.statusText.setText(activity.getString(R.string.connecting));
        new RestoreAsyncTask(activity.context, activity.backupManager, activity.prefs, callback).execute();
    }
}
