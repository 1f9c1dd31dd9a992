/*
 * Click handler for the restore button. It applies the same network and busy checks as the backup
 * button, then asks for confirmation in a dialog. The dialog's positive button starts the restore
 * through BackupActivity$9, and its negative button has no listener.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class BackupActivity$2 implements View.OnClickListener {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$2(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		if(!LabanKeyUtils.isNetworkAvailable(activity.context)){
			activity.showToast(activity.getString(2131165589));
		} else {
			// Counted on every click that passes the network check, whether or not a job is
			// running.
			CounterLogger.increment(activity.getApplicationContext(), "rst", 1);
			// Opening the dialog does not set busy; BackupActivity$9 sets it once the user
			// confirms, so cancelling leaves the activity idle.
			if (!activity.busy) {
				CustomDialog dialog = new CustomDialog(activity);
				dialog.setTitleText(2131165665);
				dialog.setMessageText(2131165666);
				dialog.setNegativeButton(2131165409, null);
				dialog.setPositiveButton(2131165627, new BackupActivity$9(activity));
				dialog.show();
			} else if (!TextUtils.isEmpty(activity.statusView.getText())) {
				activity.showToast(activity.statusView.getText().toString());
			}
		}
	}
}
