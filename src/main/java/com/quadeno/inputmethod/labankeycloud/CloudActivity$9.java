/*
 * Receives the backup config read from Drive. On success, a non-null result is shown as the last
 * backup text and enables restore, while null means no backup was found; backup is enabled in both
 * success cases. On failure, only an error toast appears.
 */
package com.quadeno.inputmethod.labankeycloud;

class CloudActivity$9 implements CloudActivity$GetConfigCallBack
{
    private CloudActivity activity;

    CloudActivity$9(CloudActivity cloudactivity)
    {
        activity = cloudactivity;
    }

    @Override
    public final void onConfigResult(String result, boolean isSuccess)
    {
        if (isSuccess)
        {
            if (result != null)
            {
                activity.lastBackupText.setText(result);
                activity.restoreButton.setEnabled(true);
            }
            else
            {
                activity.lastBackupText.setText(R.string.no_backup_founded);
            }
            activity.backupButton.setEnabled(true);
        }
        else
        {
            activity.showToast(activity.getString(R.string.unknown_error));
        }
        activity.busy = false;
        activity.statusText.setText("");
    }
}
