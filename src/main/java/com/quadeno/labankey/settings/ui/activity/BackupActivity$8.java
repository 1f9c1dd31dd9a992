/*
 * Backup callback. On success it shows the current time, formatted by LabanKeyUtils, as the last
 * backup date, enables restore and toasts; on failure it only toasts. Busy and the status line are
 * reset in both cases.
 */
package com.quadeno.labankey.settings.ui.activity;

import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

import java.util.Date;

class BackupActivity$8 implements BackupActivity$BackupCallBack {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$8(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onBackupDone(boolean succeeded) {
        if (succeeded) {
            // Uses the local time at which this callback runs, not a time reported by the backup
            // itself.
            String dateString = LabanKeyUtils.formatDate(new Date());
            activity.backupDateView.setText(dateString);
            activity.restoreButton.setEnabled(true);
            activity.showToast(activity.getString(2131165400));
        } else {
            activity.showToast(activity.getString(2131165380));
        }
	activity.busy = false;
	activity.showStatus("");
	}
}
