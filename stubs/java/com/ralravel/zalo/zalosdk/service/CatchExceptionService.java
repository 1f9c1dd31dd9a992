/* Stand-in, written for the build, for CatchExceptionService of the Zalo SDK (com.ralravel.zalo: sign-in,
 * device tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.service;

import android.util.Log;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception as a "crash_log" event (stored at once), then hands it to the
 * handler that was there before.
 */
public final class CatchExceptionService implements Thread.UncaughtExceptionHandler {
    public static final CatchExceptionService Instance = new CatchExceptionService();

    private Thread.UncaughtExceptionHandler previous;
    private boolean started;

    private CatchExceptionService() {
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            ZingAnalyticsManager.getInstance().addException(e.getClass().getName(), String.valueOf(e.getMessage()),
                    cause.getClass().getName(), trace.toString());
            ZingAnalyticsManager.getInstance().storeEvents();
        } catch (Throwable t) {
            Log.e("ZaloSDK", "crash log", t);
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
