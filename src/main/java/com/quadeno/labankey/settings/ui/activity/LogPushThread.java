/*
 * Thread that runs LBKeyLogPusher.pushLogs for the given activity, keeping that call off the
 * thread that starts it.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Activity;

import com.quadeno.labankey.report.actionlog.pusher.LBKeyLogPusher;

class LogPushThread extends Thread {
    final Activity activity;

    LogPushThread(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        (new LBKeyLogPusher()).pushLogs(activity);
    }
}
