/*
 * Writes CounterLog rows to LogDb in three ways: synchronously with a given count, synchronously
 * with count 1, or on a minimum-priority background thread through CounterLogger$1. Every write
 * path checks the pusher endpoint before it saves. setPusherKey sets the static endpoint that
 * LBKeyLogPusher shares with AppCounterLogger.
 */
package com.quadeno.labankey.report.actionloglib.counter;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.labankey.report.actionloglib.LogDb;
import com.quadeno.labankey.report.actionloglib.pusher.LBKeyLogPusher;

public class CounterLogger {
    /**
     * Add the given count to database.
     *
     * @param context - app context
     */
    public static void logCountBy(Context context, String actionName, int count) {
        // Unlike logCount, this method has no null check on context, so callers must pass a
        // non-null one. Any count, including zero or a negative value, is stored as given.
        LBKeyLogPusher.checkEndpointUrl();
        LogDb.getInstance(context).saveCounterLog(new CounterLog(actionName, count));
    }

    /**
     * Add one count to database.
     *
     * @param context - app context
     */
    public static void logCount(Context context, String actionName) {
        // A null context skips both the endpoint check and the save. A null or empty actionName is
        // still saved.
        if (context != null) {
            LBKeyLogPusher.checkEndpointUrl();
            LogDb.getInstance(context).saveCounterLog(new CounterLog(actionName, 1));
        }
    }

    /**
     * Add one count to database on a background thread.
     *
     * @param context - app context
     */
    public static void logCountAsync(final Context context, final String actionName) {
        // Only these checks run on the caller's thread; the database write happens later on the
        // new thread, and a failure to start that thread is swallowed.
        if (!TextUtils.isEmpty(actionName) && context != null) {
            try {
                // Create a low priority thread
                Thread thread = new Thread(new CounterLogger$1(context, actionName));
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static void setPusherKey(String pusherKey) {
        LBKeyLogPusher.endpointUrl = pusherKey;
    }

    // Other names the callers use for the same two operations: adding one to a counter, and
    // adding a given amount (the amount comes before or after the name depending on the caller).

    public static void count(Context context, String name) { logCount(context, name); }

    public static void countEvent(Context context, String name) { logCount(context, name); }

    public static void log(Context context, String name) { logCount(context, name); }

    public static void log(Context context, String name, int count) { logCountBy(context, name, count); }

    public static void logEvent(Context context, String name) { logCount(context, name); }

    public static void logEventCount(Context context, String name, int count) { logCountBy(context, name, count); }

    public static void logStroke(Context context, String name) { logCount(context, name); }

    public static void logStickerEvent(Context context, String name) { logCount(context, name); }
}
