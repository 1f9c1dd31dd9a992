/*
 * Button listener used by showSettingsDialog: it starts BackToSettingsMonitorService and then
 * opens the system input method settings screen. Unlike the setup listener, it sets no no-history
 * flag, so that screen stays in the back stack.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.quadeno.labankey.service.monitor.BackToSettingsMonitorService;

final class LabanKeyUtils$3 implements DialogInterface.OnClickListener {
	private Activity activity;
	LabanKeyUtils$3(Activity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent newIntent = new Intent();
		newIntent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);

		activity.startService(new Intent(activity.getBaseContext(), BackToSettingsMonitorService.class));
		activity.startActivity(newIntent);
	}
}
