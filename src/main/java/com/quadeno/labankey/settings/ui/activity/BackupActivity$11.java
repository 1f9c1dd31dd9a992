/*
 * Shows the loaded backup config. On success it fills in the last backup date and enables backup;
 * on failure it toasts and falls back to the connect button. Busy and the status line are reset
 * either way.
 */
package com.quadeno.labankey.settings.ui.activity;

class BackupActivity$11 implements BackupActivity$GetConfigCallBack {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$11(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onConfigLoaded(String dateString, boolean succeeded) {
		if (succeeded) {
			if (dateString != null) {
				activity.backupDateView.setText(dateString);
				activity.restoreButton.setEnabled(true);
			} else {
				activity.backupDateView.setText(2131165592);
			}
			activity.backupButton.setEnabled(true);
		} else {
			activity.showToast(activity.getString(2131165380));
			activity.showConnectButton();
		}

		activity.busy = false;
		activity.showStatus("");
	}
}
