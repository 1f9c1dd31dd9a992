package com.quadeno.labankey.settings.ui.activity;

/**
 * Config load result. If the date is null, restore stays disabled; backup is enabled whenever the
 * load succeeded.
 */
class BackupActivity$11 implements BackupActivity.GetConfigCallBack {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$11(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onConfigLoaded(String dateString, boolean succeeded) {
		if (succeeded) {
			if (dateString != null) {
				activity.lastBackupText.setText(dateString);
				activity.backupButton.setEnabled(true);
			} else {
				activity.lastBackupText.setText(R.string.cloud_info_no_backup);
			}
			activity.backupButton.setEnabled(true);
		} else {
			// On failure, backup and restore are hidden and disconnect is offered.
			activity.showToast(activity.getString(R.string.string_backup_activity_00c4));
			BackupActivity.onSignedOut(activity);
		}

		activity.busy = false;
		activity.setStatus("");
	}
}
