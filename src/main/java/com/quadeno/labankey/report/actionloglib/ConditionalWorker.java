package com.quadeno.labankey.report.actionloglib;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Use case:
 * <li>Checking if condition has been met to execute a task</li>
 * <li>Doing the task</li>
 * <li>Mark that a task has already done to save the condition status</li>
 *
 * Use {@link ConditionalWorker.TimeConditionalWorker} if the condition is a minimum time between executions
 */
public interface ConditionalWorker {
    boolean canRun(Context context);

    boolean doWork(Context context);

    void markDone(Context context);

    public static abstract class TimeConditionalWorker implements ConditionalWorker {

        /**
         * With no stored time the default 0 lets the first check pass. Example: with an interval
         * of 3600000 and a last run at 1000, the next run is allowed from 3601000.
         */
        @Override
        public boolean canRun(final Context context) {
            return System.currentTimeMillis() - PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext())
                .getLong(getPreferenceKey(), 0) >= getIntervalMillis();
        }

        @Override
        public void markDone(final Context context) {
            // apply() writes in the background but updates the in-memory value at once, so canRun
            // sees it straight away.
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .putLong(getPreferenceKey(), System.currentTimeMillis()).apply();
        }

        protected abstract String getPreferenceKey();

        /**
         * @return minimum of time (in milisecs) between 2 successive executions
         */
        protected abstract long getIntervalMillis();
    }
}
