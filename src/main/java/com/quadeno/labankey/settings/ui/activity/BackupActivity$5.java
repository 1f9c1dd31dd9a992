/*
 * Handler bound to the looper of the thread that creates it. A message whose what is 2 redraws the
 * activity's views, and any other message is ignored.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.os.Handler;
import android.os.Message;

class BackupActivity$5 extends Handler {
	private com.quadeno.labankey.settings.ui.activity.BackupActivity activity;
	BackupActivity$5(com.quadeno.labankey.settings.ui.activity.BackupActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2){
			activity.refreshViews();
		}
	}
}
