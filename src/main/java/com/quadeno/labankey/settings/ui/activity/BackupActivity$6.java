/*
 * Callback for the check whether the Drive folder exists. If it exists, the backup config is
 * fetched and shown by BackupActivity$11; if not, the activity is asked to create the folder.
 */
package com.quadeno.labankey.settings.ui.activity;

import com.quadeno.inputmethod.labankeycloud.async.GetConfigAsyncTask;

class BackupActivity$6 implements  BackupActivity$CheckExistCallBack {

	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$6(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onCheckExistDone(boolean succeeded) {
		if (succeeded) {
			BackupActivity$GetConfigCallBack callback = new BackupActivity$11(activity);
			activity.busy = true;
			// execute returns at once, and the loaded config arrives later through
			// BackupActivity$11.
			new GetConfigAsyncTask(activity.driveBackupManager, activity.preferences, callback).execute();
		}
		else {
			activity.createDriveFolder();
		}
		activity.busy = false;
	}
}
