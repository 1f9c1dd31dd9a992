/*
 * Counts at most one app open per calendar day: a background thread compares today with the
 * time stored in preferences and, on a different day, inserts a StatLog into LogDb and reports the
 * open to the app's analytics wrappers. The stored time is overwritten on every call, so each call
 * moves the reference point forward.
 */
package com.quadeno.labankey.report.actionloglib.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.inputmethod.labankey.analytics.ZaloAnalytics;
import com.quadeno.labankey.report.actionloglib.LogDb;
import com.quadeno.labankey.report.actionloglib.pusher.StatLogPusher;

import java.util.Calendar;

public class StatLogger {
    public static void setStatPusherKey(String key)
    {
        StatLogPusher.endpointUrl = key;
    }

    public static void runDailyOpenCheck(final SharedPreferences prefs, final Context context) {
        try {
            Thread time = new Thread(new Runnable() {
                public void run() {
                    StatLogPusher.checkEndpointUrl();
                    Calendar now = Calendar.getInstance();
                    Calendar lastOpen = Calendar.getInstance();
                    // With nothing stored, the default 0 (the epoch) is treated as the last open.
                    lastOpen.setTimeInMillis(prefs.getLong("AL.LAST_TIME_OPEN_APP", 0));
                    // The year and the day of the year are compared; e.g. a last open on the 5th
                    // and now the 6th counts, and so does the 5th of two different months.
                    if (now.get(Calendar.YEAR) != lastOpen.get(Calendar.YEAR)
                            || now.get(Calendar.DAY_OF_YEAR) != lastOpen.get(Calendar.DAY_OF_YEAR)) {
                        try {
                            LogDb logDb = LogDb.getInstance(context.getApplicationContext());
                            context.getApplicationContext();
                            StatLog longCountLog = new StatLog("0");
                            logDb.saveStatLog(longCountLog);

                            ZaloAnalytics.getInstance();
                            ZaloAnalytics.logAppOpen();
                            FirebaseAnalytics.logEvent(context, "KEYBOARD", "OPEN_KEYBOARD");
                        }
                        catch (Exception e) { Crashlytics.logException(e); }
                    }
                    // Written whether or not a new day was found, and outside the inner try, so a
                    // failed insert still updates the stored time.
                    prefs.edit().putLong("AL.LAST_TIME_OPEN_APP", now.getTimeInMillis()).apply();
                }
            });
            // Runs at minimum priority; any exception while creating or starting the thread is
            // ignored.
            time.setPriority(Thread.MIN_PRIORITY);
            time.start();
        } catch (Exception ignored) {
        }
    }
}
