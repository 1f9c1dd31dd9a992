package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import android.preference.PreferenceManager;

import com.quadeno.labankey.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.report.ReportLogUtils;

/**
 * On confirm, logs the setting change and ignores any log error. It then clears status, disables
 * backup and restore, signs out of Drive, and redraws from the stored flag.
 */
class RestoreDialogListener implements DialogInterface.OnClickListener {
    private BackupActivity activity;
    RestoreDialogListener(BackupActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Context context = activity.getApplicationContext();
            ReportLogUtils.logSettingChange(context, PreferenceManager.getDefaultSharedPreferences(context), BackupActivity.driveConnectedKey);
        } catch (Exception e) {
        }
        activity.setStatus("");
        activity.backupButton.setEnabled(false);
        activity.backupButton.setEnabled(false);
        DriveAuthActivity.clearCloudData(activity);
        Toast.makeText(activity, activity.getResources().getString(R.string.message_start_drive),
                    Toast.LENGTH_SHORT).show();
        activity.init();
    }
}
