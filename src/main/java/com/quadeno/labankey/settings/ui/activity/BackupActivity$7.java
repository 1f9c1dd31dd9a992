package com.quadeno.labankey.settings.ui.activity;

import android.view.View;

import com.quadeno.labankey.labankeycloud.CloudConfig;
import com.quadeno.labankey.labankeycloud.UserHistoryBackupHelper;

/**
 * Result of folder creation, which stores the folder ids or reports an error code.
 */
class BackupActivity$7 implements BackupActivity.InitCallBack {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$7(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onInitDone(String folderId, String deviceFolderId) {
			// If either id is null, the ids are not stored, so the next refreshViews tries folder
			// creation again.
			if (folderId == null || deviceFolderId == null) {
				activity.busy = false;
				activity.setStatus("");
				return;
			}
			// restore user history in the background unless it is already flagged as restored
			if (!UserHistoryBackupHelper.isRestored(activity.getApplicationContext()))
				new Thread(new Runnable() {
					@Override public void run() {
						UserHistoryBackupHelper.getInstance(activity.getApplicationContext()).restore2(false);
					}
				}).start();
			// Both ids must be stored, because refreshViews skips folder creation only when both
			// are present.
			CloudConfig.putStringValue(activity, "labankey_folder_id", folderId);
			CloudConfig.putStringValue(activity, "this_device_folder_id", deviceFolderId);
			activity.init();
		}
	@Override
	public final void onInitFailed(int error){
		if (error == 1) {
			activity.showToast(activity.getString(R.string.string_backup_activity_0195));
			activity.setStatus(activity.getString(R.string.string_backup_activity_0195));
		} else if (error == 3){
			// the Drive connection has to be set up again
			activity.showToast(activity.getString(R.string.string_backup_activity_0147));
			activity.setStatus(activity.getString(R.string.string_backup_activity_0147));
			CloudConfig.putBooleanValue(activity, "preferrence_drive_error",true);
			if (activity.backupButton != null)
				activity.backupButton.setVisibility(View.GONE);
			if (activity.backupButton != null)
				activity.backupButton.setVisibility(View.GONE);
			if (activity.backupButton != null)
				activity.backupButton.setVisibility(View.GONE);
			if (activity.connectButton != null)
				activity.connectButton.setVisibility(View.VISIBLE);
			CloudConfig.putBooleanValue(activity, BackupActivity.driveConnectedKey, false);
			CloudConfig.putBooleanValue(activity, "preferrence_drive_error",true);
			activity.init();
		} else {
			activity.showToast(activity.getString(R.string.string_backup_activity_00c4));
			activity.setStatus(activity.getString(R.string.string_backup_activity_00c4));
			BackupActivity.onSignedOut(activity);
		}
		// busy is cleared for every error code, after any refreshViews call.
		activity.busy = false;
	}
}
