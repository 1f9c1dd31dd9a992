/*
 * Tells the user with a short toast whether the settings import worked and, when it did,
 * relaunches the settings activity that owns this callback.
 */
package com.quadeno.inputmethod.labankey;

import android.widget.Toast;

import com.quadeno.labankey.settings.async.ImportGotvSettingsAsync;

class CompatSettingsActivity$CompatActivityImportGotvSettingsCallback extends ImportGotvSettingsAsync.ImportGotvSettingsCallback {
	private CompatSettingsActivity activity;

	CompatSettingsActivity$CompatActivityImportGotvSettingsCallback(CompatSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess() {
		Toast.makeText(activity, R.string.settings_imported_message, Toast.LENGTH_SHORT).show();
		// The relaunch rebuilds every preference from the imported values, and restartActivity
		// marks the new launch so it does not show the import prompt again.
		activity.restartActivity();
	}

	@Override
	public final void onFailure() {
		Toast.makeText(activity, R.string.settings_not_imported_message, Toast.LENGTH_SHORT).show();
	}
}
