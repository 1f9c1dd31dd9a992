/*
 * Positive-button handler of the restore confirmation dialog: marks the activity busy, shows a
 * status message and starts RestoreAsyncTask. The task's result goes to BackupActivity$10, which
 * clears busy.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.DialogInterface;

import com.quadeno.inputmethod.labankeycloud.async.RestoreAsyncTask;

class BackupActivity$9 implements DialogInterface.OnClickListener {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$9(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		BackupActivity$RestoreCallBack callBack = new BackupActivity$10(activity);
		// Set only after confirmation, so a cancelled dialog never leaves the activity busy.
		activity.busy = true;
		activity.showStatus(activity.getString(2131165673));
		new RestoreAsyncTask(activity.context, activity.driveBackupManager, activity.preferences, callBack).execute();
	}
}
