/*
 * Button handler that hides the disconnect button, shows backup and restore, discards the shared
 * DriveBackupManager instance and redraws the views.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.view.View;

import com.quadeno.inputmethod.labankeycloud.DriveBackupManager;

class BackupActivity$4 implements View.OnClickListener {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$4(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		// Only visibility changes here; whether backup and restore are enabled is set later by
		// callbacks such as BackupActivity$11.
		activity.disconnectButton.setVisibility(View.GONE);
		activity.backupButton.setVisibility(View.VISIBLE);
		activity.restoreButton.setVisibility(View.VISIBLE);
		DriveBackupManager.clearInstance();
		activity.refreshViews();
	}
}
