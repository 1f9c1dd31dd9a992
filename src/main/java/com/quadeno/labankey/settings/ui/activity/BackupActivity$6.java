package com.quadeno.labankey.settings.ui.activity;


/**
 * Device folder check result. Either way the screen reads the backup state again.
 */
class BackupActivity$6 implements  BackupActivity.CheckExistCallBack {

	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$6(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onCheckExistDone(boolean succeeded) {
		if (succeeded) {
			// the screen reads the backup state again (init sets busy while it looks it up)
			activity.init();
			return;
		}
		else {
			activity.init();
		}
		activity.busy = false;
	}
}
