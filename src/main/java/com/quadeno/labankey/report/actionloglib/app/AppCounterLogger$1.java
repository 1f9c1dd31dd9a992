/*
 * Runnable started by AppCounterLogger.logCountAsync; it saves one AppCounterLog with count 1 for
 * the captured action name.
 */
package com.quadeno.labankey.report.actionloglib.app;

import android.content.Context;

import com.quadeno.labankey.report.actionloglib.LogDb;
import com.quadeno.labankey.report.actionloglib.pusher.LBKeyLogPusher;

final class AppCounterLogger$1 implements Runnable {
    final Context val$context;
    final String val$actionName;
    final int val$count;

    AppCounterLogger$1(Context context, String actionName) {
        this.val$context = context;
        this.val$actionName = actionName;
        // Every instance uses a count of 1.
        val$count = 1;
    }

    @Override
    public final void run() {
        // Checks the endpoint before the LogDb save, in the same order as the CounterLogger paths.
        LBKeyLogPusher.checkEndpointUrl();
        LogDb.getInstance(this.val$context)
                .saveAppCounterLog(new AppCounterLog(this.val$actionName, this.val$count));
    }
}
