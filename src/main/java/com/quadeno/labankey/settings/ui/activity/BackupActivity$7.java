/*
 * Callback for Drive initialisation. On success it may start a background user-history restore,
 * saves the app and device folder ids in preferences and loads the backup config, which is
 * reported to BackupActivity$11. On failure it reacts by error code: code 1 shows one message as a
 * toast and as status, and code 3 marks the connection as broken, hides the job buttons and shows
 * connect. Any other code shows a generic message and the connect button.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.view.View;

import com.quadeno.inputmethod.labankeycloud.Config;
import com.quadeno.inputmethod.labankeycloud.UserHistoryBackupHelper;
import com.quadeno.inputmethod.labankeycloud.async.GetConfigAsyncTask;
import com.quadeno.inputmethod.labankeycloud.async.UserHistoryBackupRestoreService;

class BackupActivity$7 implements BackupActivity$InitCallBack {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$7(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onInitDone(String folderId, String deviceFolderId) {
			// A missing id of either kind ends initialisation here: nothing is stored, no task
			// starts, and the activity returns to idle.
			if (folderId == null || deviceFolderId == null) {
				activity.busy = false;
				activity.showStatus("");
				return;
			}
			// restore user history in the background unless it is already flagged as restored
			if (!UserHistoryBackupHelper.getInstance(activity.getApplicationContext()).hasRestoreFlag())
				activity.startService(UserHistoryBackupRestoreService.createRestoreIntent(activity.getApplicationContext()));
			// Both ids are committed before GetConfigAsyncTask is created, and that task is handed
			// the same preferences object.
			activity.preferences.edit().putString(BackupActivity.folderIdKey, folderId).commit();
			activity.preferences.edit().putString(BackupActivity.deviceFolderIdKey, deviceFolderId).commit();
			BackupActivity$GetConfigCallBack callback = new BackupActivity$11(activity);
			activity.busy = true;
			new GetConfigAsyncTask(activity.driveBackupManager, activity.preferences, callback).execute();
		}
	@Override
	public final void onInitFailed(int error){
		if (error == 1) {
			activity.showToast(activity.getString(2131165589));
			activity.showStatus(activity.getString(2131165589));
		} else if (error == 3){
			// the Drive connection has to be set up again
			activity.showToast(activity.getString(2131165511));
			activity.showStatus(activity.getString(2131165511));
			Config.putBoolean2(activity.context, "preferrence_drive_error",true);
			// Each button is null-checked here, so a missing view only skips its own visibility
			// change.
			if (activity.disconnectButton != null)
				activity.disconnectButton.setVisibility(View.GONE);
			if (activity.backupButton != null)
				activity.backupButton.setVisibility(View.GONE);
			if (activity.restoreButton != null)
				activity.restoreButton.setVisibility(View.GONE);
			if (activity.connectButton != null)
				activity.connectButton.setVisibility(View.VISIBLE);
			Config.putBoolean2(activity.context, BackupActivity.driveConnectedKey, false);
			Config.putBoolean2(activity.context, "preferrence_drive_error",true);
			activity.refreshViews();
		} else {
			activity.showToast(activity.getString(2131165380));
			activity.showStatus(activity.getString(2131165380));
			activity.showConnectButton();
		}
		// Cleared for every error code. The success path instead leaves busy set until
		// BackupActivity$11 receives the config.
		activity.busy = false;
	}
}
