/*
 * Turns a counter name and amount into a CounterLog and saves it through the LogDb singleton, each
 * time after calling the pusher's ensureEndpointSet. Ordinary counters go to table "ctTbl", while
 * logZvtCount writes to "zvtCtTbl". logCountAsync does the same insert on a minimum-priority
 * thread. The one-line aliases at the end forward either to logCount, which uses a count of one,
 * or to addCount, which uses a given amount.
 */
package com.quadeno.labankey.report.actionlog.counter;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.labankey.report.actionlog.LogDb;
import com.quadeno.labankey.report.actionlog.pusher.LBKeyLogPusher;

public class CounterLogger {
    /**
     * Assigns the shared static LBKeyLogPusher.endpointUrl, the same field
     * AppCounterLogger.setPusherKey sets, so both loggers see whichever value was written last.
     */
    public static void setPusherKey(String pusherKey) {
        LBKeyLogPusher.endpointUrl = pusherKey;
    }

    /**
     * Runs on the calling thread and hands count to CounterLog unchecked. A null context is not
     * guarded here, unlike in logCount.
     */
    public static void addCount(Context context, String counterName, int count) {
        LBKeyLogPusher.ensureEndpointSet();
        LogDb db = LogDb.getInstance(context);
        CounterLog log = new CounterLog(counterName, count);
        db.saveCounterLog(log, "ctTbl");
    }

    /**
     * A null context returns early. The name is not checked, so a null or empty name is still
     * passed on to the database.
     */
    public static void logCount(Context context, String counterName) {
        if (context == null)
            return;
        LBKeyLogPusher.ensureEndpointSet();
        LogDb db = LogDb.getInstance(context);
        CounterLog log = new CounterLog(counterName, 1);
        db.saveCounterLog(log, "ctTbl");
    }

    /**
     * Same as logCount except that the record goes to "zvtCtTbl", and a null context is not
     * guarded.
     */
    public static void logZvtCount(Context context, String counterName) {
        LBKeyLogPusher.ensureEndpointSet();
        LogDb db = LogDb.getInstance(context);
        CounterLog log = new CounterLog(counterName, 1);
        db.saveCounterLog(log, "zvtCtTbl");
    }

    /**
     * Unlike the synchronous methods, this drops an empty name or null context before starting a
     * thread. Thread creation or start failures are swallowed, so the count is silently lost.
     */
    public static void logCountAsync(final Context context, final String action) {
        if(TextUtils.isEmpty(action) || context == null)
            return;
        try {
            Thread t = new Thread(() -> insertCountAsync(context, action, 1));
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        } catch (Exception e) {
            // catch any exceptions
        }
    }

    private static void insertCountAsync(Context context, String action, int count) {
        LBKeyLogPusher.ensureEndpointSet();
        LogDb db = LogDb.getInstance(context);
        CounterLog log = new CounterLog(action, count);
        db.saveCounterLog(log, "ctTbl");
    }

    // Other names the callers use for the same two operations: adding one to a counter, and
    // adding a given amount (the amount comes before or after the name depending on the caller).

    public static void count(Context context, String name) { logCount(context, name); }

    public static void countEvent(Context context, String name) { logCount(context, name); }

    public static void increase(Context context, String name) { logCount(context, name); }

    public static void increaseCounter(Context context, String name) { logCount(context, name); }

    public static void increment(Context context, String name) { logCount(context, name); }

    /**
     * Overloads that take an int receive the amount before the name and reorder it into
     * addCount(context, name, count).
     */
    public static void incrementCounter(Context context, int count, String name) { addCount(context, name, count); }

    public static void log(Context context, String name) { logCount(context, name); }

    public static void log(Context context, int count, String name) { addCount(context, name, count); }

    public static void logCounter(Context context, String name) { logCount(context, name); }

    public static void logCounter(Context context, int count, String name) { addCount(context, name, count); }

    public static void logEvent(Context context, String name) { logCount(context, name); }

    public static void logEvent(Context context, int count, String name) { addCount(context, name, count); }

    public static void logStickerEvent(Context context, String name) { logCount(context, name); }
}
