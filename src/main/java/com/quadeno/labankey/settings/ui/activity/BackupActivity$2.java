package com.quadeno.labankey.settings.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

/**
 * Restore button. It asks for confirmation first, and the negative button has no listener. The
 * counter goes up even while busy, and while busy the click only repeats the status.
 */
class BackupActivity$2 implements View.OnClickListener {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$2(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		BackupActivity.onRestoreClicked(activity);
	}
}
