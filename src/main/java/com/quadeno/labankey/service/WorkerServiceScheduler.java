/*
 * Routes numbered actions to the background workers. Below API 26 it starts WorkerService directly
 * or sets an alarm that starts it; from API 26 it posts a JobScheduler job for WorkerJobService
 * whose job id is the action number and which waits for any network. schedule, scheduleJob and
 * scheduleJobDelayed only forward to scheduleImmediate and scheduleDelayed. The job paths and the
 * alarm path cancel the earlier job or alarm for the same action before adding the new one, so at
 * most one stays pending per action.
 */
package com.quadeno.labankey.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quadeno.labankey.report.Crashlytics;

public class WorkerServiceScheduler {
    /** Period of the daily job 9001: 12 hours. */
    public static final long DEFAULT_PERIOD = 43200000L;

    public static void schedule(Context context, int action) {
        scheduleImmediate(context, action);
    }

    public static void scheduleJob(Context context, int action) {
        scheduleImmediate(context, action);
    }

    public static void scheduleJobDelayed(int action, long delay, Context context) {
        scheduleDelayed(action, delay, context);
    }

    /**
     * Schedules the action unless a job for it is already pending (API 26+); below API 26 the
     * service is started.
     */
    public static void scheduleJobIfNeeded(Context context, int action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // scheduleImmediate cancels before scheduling, so calling it here would replace the
            // pending job; returning keeps that job and any delay it has.
            if (jobScheduler.getPendingJob(action) != null) {
                return;
            }
        }
        scheduleImmediate(context, action);
    }

    /** First run of the periodic work: the daily job 9001 and the API data update 9007. */
    public static void scheduleWorkers(Context context) {
        scheduleImmediate(context, 9001);
        // 15000 ms puts the API data update 15 seconds after 9001 is posted.
        scheduleDelayed(9007, 15000L, context);
    }

    public static void scheduleImmediate(Context context, int action) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(new Intent(context, WorkerService.class).putExtra("WorkerService.ACTION", action));
        }
        else {
            JobInfo.Builder builder = new JobInfo.Builder(action, new ComponentName(context, WorkerJobService.class));
            // NETWORK_TYPE_ANY holds the job until some network is connected.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobInfo job = builder.build();
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Cancelling first drops any job with this id, including one set by scheduleDelayed,
            // before the new one is added.
            jobScheduler.cancel(action);
            jobScheduler.schedule(job);
        }
    }

    public static void scheduleDelayed(int action, long delay, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // The request code is the action, so each action has its own PendingIntent and alarm;
            // a repeated call reuses it.
            PendingIntent pendingIntent = PendingIntent.getService(context, action, new Intent(context, WorkerService.class).
                    putExtra("WorkerService.ACTION", action), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                alarmManager.cancel(pendingIntent);
                // RTC does not wake the device, so the alarm fires at the next wakeup after the
                // time; a delay of 43200000 sets it 12 hours from now.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
            } catch (Exception e) {
                Crashlytics.recordNonNetworkException(e);
            }
        }
        else {
            JobInfo.Builder builder = new JobInfo.Builder(action, new ComponentName(context, WorkerJobService.class));
            // setMinimumLatency delays the job by at least delay ms; the network constraint may
            // hold it longer.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setMinimumLatency(delay);
            JobInfo job = builder.build();
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(action);
            jobScheduler.schedule(job);
        }
    }

    public static void startWorkerAction(Context context, int action) {
        try {
            // Starts the service on every API level; from API 26 a start while the app is in the
            // background throws IllegalStateException, which is recorded instead of crashing.
            context.startService(new Intent(context, WorkerService.class).putExtra("WorkerService.ACTION", action));
        } catch (IllegalStateException e) {
            Crashlytics.recordNonNetworkException(e);
        }
    }
}
