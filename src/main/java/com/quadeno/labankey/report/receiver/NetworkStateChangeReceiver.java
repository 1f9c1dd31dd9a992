/*
 * Reacts to a broadcast by checking two last-run timestamps in the default shared preferences and
 * scheduling delayed work through WorkerServiceScheduler for each one that is stale. Job 9007 is
 * scheduled after 15 seconds once the status time is over 8 hours old, and job 9002 after 10
 * seconds once the keyboard-info time is over 6 hours old.
 */
package com.quadeno.labankey.report.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.quadeno.labankey.service.WorkerServiceScheduler;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            // Absent timestamps default to 0L, so both checks pass on a broadcast received before
            // either key has been stored.
            long currentTime = System.currentTimeMillis();
            //run 8h a time
            if (System.currentTimeMillis() - prefs.getLong("UpdateServices.STATUS_SERVICE_LAST_TIME_RUN", 0L) > (8 * DateUtils.HOUR_IN_MILLIS)) {
                WorkerServiceScheduler.scheduleDelayed(9007, 15 * (DateUtils.SECOND_IN_MILLIS), context);
            }
            //check keyboard info if it is older than 6 hours
            if (currentTime - prefs.getLong("pref_keyboard_info_time", 0L) > (6 * DateUtils.HOUR_IN_MILLIS)) {
                WorkerServiceScheduler.scheduleDelayed(9002, 10 * (DateUtils.SECOND_IN_MILLIS), context);
            }
        }
    }
}
