package com.quadeno.labankey.settings.ui.activity;

import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

import java.util.Date;

/**
 * Backup result. On success, the shown date is the local current time and restore is enabled. On
 * failure, the date and buttons stay unchanged.
 */
class BackupActivity$8 implements BackupActivity.BackupCallBack {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$8(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onBackupDone(boolean succeeded) {
        if (succeeded) {
            String dateString = LabanKeyUtils.formatDate(new Date());
            activity.lastBackupText.setText(dateString);
            activity.backupButton.setEnabled(true);
            activity.showToast(activity.getString(R.string.string_backup_activity_00d8));
        } else {
            activity.showToast(activity.getString(R.string.string_backup_activity_00c4));
        }
	activity.busy = false;
	activity.setStatus("");
	}
}
