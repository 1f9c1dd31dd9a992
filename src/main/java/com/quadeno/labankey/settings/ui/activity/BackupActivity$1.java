package com.quadeno.labankey.settings.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.inputmethod.labankeycloud.async.BackupAsyncTask;
import com.quadeno.inputmethod.labankeycloud.async.UserHistoryBackupRestoreService;
import com.quadeno.labankey.service.WorkerServiceScheduler;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

/**
 * Backup button. When offline it only shows a toast. The counter goes up even while busy. When
 * idle, it starts the Drive backup along with the theme, user history and note backups, and those
 * three do not wait for the Drive task.
 */
class BackupActivity$1 implements View.OnClickListener {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$1(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		// The backup runs through the screen's own flow (Drive, themes, notes, user history).
		BackupActivity.onBackupClicked(activity);
	}
}
