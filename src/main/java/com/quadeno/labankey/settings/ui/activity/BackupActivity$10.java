package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;

import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.inputmethod.labankey.SubtypeManager;

/**
 * Restore result. restoreSucceeded feeds the screen's result, and the shortcut outcome is toasted
 * on its own, so two toasts can queue.
 */
class BackupActivity$10 implements BackupActivity.RestoreCallBack {

	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$10(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onRestoreDone(boolean succeeded, boolean shortcutRestored) {
		activity.hasBackup = succeeded;
		if (succeeded) {
			activity.showToast(activity.getString(R.string.string_backup_activity_01e7));
			try{
				Context appContext = activity.getApplicationContext();

				if (appContext != null){
					SubtypeManager.getInstance(appContext).reload(appContext);
				}
			}
			catch (Exception ex){
				// a failed reload does not affect the restore result
			}
		} else {
			activity.showToast(activity.getString(R.string.cloud_error_sync));
		}

		if (shortcutRestored) {
			activity.showToast(activity.getString(R.string.string_backup_activity_01e4));
			ShortcutManager.getInstance().reload();
		} else {
			activity.showToast(activity.getString(R.string.string_backup_activity_01e3));
		}

		// busy and the status line are cleared only after both reloads have run.
		activity.busy = false;
		activity.setStatus("");
	}
}
