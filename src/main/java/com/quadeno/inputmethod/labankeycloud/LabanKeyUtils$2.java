/*
 * Button listener used by showSetupDialog: it starts BackToSetupMonitorService and then opens the
 * system input method settings screen. The no-history flag keeps that screen out of the back stack
 * once the user leaves it.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.quadeno.labankey.service.monitor.BackToSetupMonitorService;

final class LabanKeyUtils$2 implements DialogInterface.OnClickListener {
	private Activity activity;
	LabanKeyUtils$2(Activity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent newIntent = new Intent();
		newIntent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
						newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		activity.startService(new Intent(activity.getBaseContext(), BackToSetupMonitorService.class));
		activity.startActivity(newIntent);
	}
}
