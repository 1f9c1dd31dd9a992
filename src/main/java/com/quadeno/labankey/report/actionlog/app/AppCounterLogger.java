/*
 * Records app actions with a count of one on a minimum-priority background thread, so the caller
 * does not wait for the database write. The static setter writes the pusher's shared endpoint
 * field. Each insert calls ensureEndpointSet before saving through the LogDb singleton.
 */
package com.quadeno.labankey.report.actionlog.app;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.labankey.report.actionlog.LogDb;
import com.quadeno.labankey.report.actionlog.pusher.LBKeyLogPusher;

public class AppCounterLogger {

    public static void setPusherKey(String pusherKey) {
        LBKeyLogPusher.endpointUrl = pusherKey;
    }

    /**
     * A null or empty action returns before any thread is made. Failure to create or start the
     * thread is swallowed. Exceptions thrown inside insertLog happen on the new thread, outside
     * this try.
     */
    public static void logInBackground(final Context context, final String action) {
        if(TextUtils.isEmpty(action))
            return;
        try {
            Thread t = new Thread(() -> insertLog(context, action, 1));
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        } catch (Exception e) {
            // catch any exceptions
        }
    }

    private static void insertLog(Context context, String action, int count) {
        LBKeyLogPusher.ensureEndpointSet();
        LogDb.getInstance(context).saveAppCounterLog(new AppCounterLog(action, count));
    }
}
