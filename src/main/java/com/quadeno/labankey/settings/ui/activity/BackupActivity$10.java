/*
 * Restore callback: records the outcome on the activity and toasts success or failure, then does
 * the same separately for shortcuts. It reloads the subtype manager or the shortcut manager when
 * its data came back, and finally clears busy and the status line.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;

import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.inputmethod.labankey.SubtypeManager;

class BackupActivity$10 implements BackupActivity$RestoreCallBack {

	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$10(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onRestoreDone(boolean succeeded, boolean shortcutRestored) {
		activity.restoreSucceeded = succeeded;
		if (succeeded) {
			activity.showToast(activity.getString(2131165671));
			// Any exception from the reload is swallowed, so the toast already shown and
			// restoreSucceeded stay as set.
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
			activity.showToast(activity.getString(2131165670));
		}

		if (shortcutRestored) {
			activity.showToast(activity.getString(2131165668));
			ShortcutManager.getInstance().reload();
		} else {
			activity.showToast(activity.getString(2131165667));
		}

		// Clearing busy lets the backup and restore click handlers, which check this flag, start
		// jobs again.
		activity.busy = false;
		activity.showStatus("");
	}
}
