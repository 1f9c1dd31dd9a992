/*
 * Connect-button handler that signs out of Drive first. If online, it then opens DriveAuthActivity
 * with request code 1 for a fresh sign-in; if offline, it only shows a toast.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.view.View;

import com.quadeno.inputmethod.labankeycloud.DriveAuthActivity;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

class BackupActivity$3 implements View.OnClickListener {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$3(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		// Logout runs before the network check, so an offline click still drops the previous
		// session.
		DriveAuthActivity.logout(activity.context);
		if (LabanKeyUtils.isNetworkAvailable(activity.context)) {
			activity.startActivityForResult(new Intent(activity, DriveAuthActivity.class), 1);
		} else {
			activity.showToast(activity.getString(2131165589));
		}
	}
}
