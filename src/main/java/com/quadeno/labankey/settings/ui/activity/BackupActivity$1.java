/*
 * Click handler for the backup button. When a network is available and no job is running, it marks
 * the activity busy, shows a status line, starts the Drive backup task and queues theme,
 * user-history and note backup work. The backup task reports back through BackupActivity$8, which
 * clears the busy flag.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.inputmethod.labankeycloud.async.BackupAsyncTask;
import com.quadeno.inputmethod.labankeycloud.async.UserHistoryBackupRestoreService;
import com.quadeno.labankey.report.actionloglib.WorkerService;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class BackupActivity$1 implements View.OnClickListener {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$1(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		if(!LabanKeyUtils.isNetworkAvailable(activity.context)){
			activity.showToast(activity.getString(2131165589));
		} else {
			// Counted on every click that passes the network check, even one that is then ignored
			// because a job is running.
			CounterLogger.increment(activity.getApplicationContext(), "bk", 1);
			// While busy is set, a click starts nothing and only repeats the current status text
			// as a toast, if there is any.
			if (!activity.busy) {
				BackupActivity$BackupCallBack callBack = new BackupActivity$8(activity);
				// Set before execute, so a click handled while the task runs takes the else branch
				// below.
				activity.busy = true;
				activity.showStatus(activity.getString(2131165398));
				new BackupAsyncTask(activity.context, activity.driveBackupManager, activity.preferences, callBack)
						.execute();
				WorkerService.startWork(activity, "WorkerService.ACTION_DO_LBK_BACKUP_THEME_WORK");
				activity.startService(UserHistoryBackupRestoreService.createBackupIntent(activity, true));
				WorkerService.startWork(activity, "WorkerService.ACTION_DO_LBK_BACKUP_NOTE_WORK");
			} else if (!TextUtils.isEmpty(activity.statusView.getText())) {
				activity.showToast(activity.statusView.getText().toString());
			}
		}
	}
}
