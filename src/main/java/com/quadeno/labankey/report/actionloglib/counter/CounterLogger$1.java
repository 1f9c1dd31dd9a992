/*
 * Runnable started by CounterLogger.logCountAsync; it checks the pusher endpoint and then saves a
 * CounterLog with count 1 for the captured action.
 */
package com.quadeno.labankey.report.actionloglib.counter;

import android.content.Context;

import com.quadeno.labankey.report.actionloglib.LogDb;
import com.quadeno.labankey.report.actionloglib.pusher.LBKeyLogPusher;

final class CounterLogger$1 implements Runnable {
    final Context val$context;
    final String val$actionName;
    final int val$count;

    CounterLogger$1(Context context, String actionName) {
        this.val$context = context;
        this.val$actionName = actionName;
        val$count = 1;
    }

    @Override
    public final void run() {
        LBKeyLogPusher.checkEndpointUrl();
        // Runs off the caller's thread, so an exception here ends this worker thread and never
        // reaches the catch in logCountAsync.
        LogDb.getInstance(this.val$context)
                .saveCounterLog(new CounterLog(this.val$actionName, this.val$count));
    }
}
