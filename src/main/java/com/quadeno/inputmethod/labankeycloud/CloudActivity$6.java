/*
 * Receives the backup result. On success, it shows the current date as the last backup time and
 * enables restore, since a backup now exists. On failure, it toasts an error. Either way it clears
 * busy and the status line.
 */
package com.quadeno.inputmethod.labankeycloud;

import java.util.Date;

class CloudActivity$6 implements CloudActivity$BackupCallBack
{
    private CloudActivity activity;

    CloudActivity$6(CloudActivity cloudactivity)
    {
        activity = cloudactivity;
    }

    @Override
    public final void onBackupResult(boolean isSuccess)
    {
        if (isSuccess)
        {
            String date = LabanKeyUtils.formatDate(new Date());
            activity.lastBackupText.setText(date);
            activity.restoreButton.setEnabled(true);
            activity.showToast(activity.getString(R.string.backup_success));
        }
        else
        {
            activity.showToast(activity.getString(R.string.unknown_error));
        }
        activity.busy = false;
        activity.statusText.setText("");
    }
}
