/*
 * Disconnect confirmation handler: logs the Drive-connected preference for reporting, clears the
 * status line and disables backup and restore. It then signs out of Drive, shows a toast and
 * redraws the activity's views.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quadeno.inputmethod.labankeycloud.Config;
import com.quadeno.inputmethod.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.report.ReportLogUtils;

class BackupActivity$13 implements DialogInterface.OnClickListener {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;

	BackupActivity$13(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A reporting failure is ignored, so the sign-out below still runs.
		try {
			ReportLogUtils.logPreference(activity.getApplicationContext(), Config.getPreferences(activity.getApplicationContext()), BackupActivity.driveConnectedKey);
		} catch (Exception ex) {
		}
		activity.showStatus("");
		// Both job buttons are disabled before logout, so neither can be pressed while the
		// sign-out runs.
		activity.restoreButton.setEnabled(false);
		activity.backupButton.setEnabled(false);
		DriveAuthActivity.logout((Context) activity);
		Toast.makeText(activity, activity.getResources().getString(2131165460), Toast.LENGTH_SHORT).show();
		activity.refreshViews();

	}
}
