/*
 * Handles taps on the backup button by logging a "bk" counter. When idle, it starts a backup whose
 * outcome reaches a CloudActivity$6 callback. While another operation runs, it only repeats the
 * current status text as a toast.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.text.TextUtils;
import android.view.View;

import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.inputmethod.labankeycloud.async.BackupAsyncTask;

class CloudActivity$1 implements View.OnClickListener
{
    private CloudActivity activity;

    CloudActivity$1(CloudActivity cloudactivity)
    {
        activity = cloudactivity;
    }

    @Override
    public void onClick(View v)
    {
        CounterLogger.log(activity.getApplicationContext(), "bk", 1);
        if (!activity.busy)
        {
            CloudActivity$BackupCallBack callback = new CloudActivity$6(activity);
            // busy is set before the task starts, so a second tap during the backup only shows the
            // status instead of starting another task.
            activity.busy = true;
            activity.statusText.setText(activity.getString(R.string.backup_in_progress));
            new BackupAsyncTask(activity.context, activity.backupManager, activity.prefs, callback).execute();
        }
        else
        {
            if (!TextUtils.isEmpty(activity.statusText.getText()))
            {
                activity.showToast(activity.statusText.getText().toString());
            }
        }
    }
}
