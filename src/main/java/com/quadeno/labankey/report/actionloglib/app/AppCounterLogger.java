/*
 * Records one counted action on a minimum-priority background thread through AppCounterLogger$1.
 * It also sets the pusher endpoint string held in LBKeyLogPusher.endpointUrl.
 */
package com.quadeno.labankey.report.actionloglib.app;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.labankey.report.actionloglib.pusher.LBKeyLogPusher;

public class AppCounterLogger {

    /**
     * Add one count to database on a background thread.
     *
     * @param context - app context
     */
    public static void logCountAsync(final Context context, final String actionName) {
        // A null or empty name, a null context, or any failure to create or start the thread is
        // dropped silently.
        if (!TextUtils.isEmpty(actionName) && context != null) {
            try {
                // Create a low priority thread
                Thread thread = new Thread(new AppCounterLogger$1(context, actionName));
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static void setPusherKey(String pusherKey) {
        // Writes the same static that CounterLogger.setPusherKey writes, so the last call from
        // either class wins.
        LBKeyLogPusher.endpointUrl = pusherKey;
    }
}
