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
    public static void scheduleImmediate(Context context, int action) {
        // Below API 26 the service is started directly. From API 26 background starts are
        // restricted, so the work goes through JobScheduler instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(new Intent(context, WorkerService.class).putExtra("WorkerService.ACTION", action));
        }
        else {
            JobInfo.Builder builder = new JobInfo.Builder(action, new ComponentName(context, WorkerJobService.class));
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobInfo job = builder.build();
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Cancelling first leaves at most one pending job per action.
            jobScheduler.cancel(action);
            jobScheduler.schedule(job);
        }
    }

    public static void scheduleDelayed(int action, long delay, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, WorkerService.class).
                    putExtra("WorkerService.ACTION", action), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                alarmManager.cancel(pendingIntent);
                // RTC does not wake the device. The alarm fires once the device is next awake.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
            } catch (Exception e) {
                Crashlytics.b(e);
            }
        }
        else {
            JobInfo.Builder builder = new JobInfo.Builder(action, new ComponentName(context, WorkerJobService.class));
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setMinimumLatency(delay);
            JobInfo job = builder.build();
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(action);
            jobScheduler.schedule(job);
        }
    }

    /**
     * This uses startService on every API level. The IllegalStateException thrown when a
     * background app starts a service on API 26 and up is reported and swallowed.
     */
    public static void startWorkerAction(Context context, int action) {
        try {
            context.startService(new Intent(context, WorkerService.class).putExtra("WorkerService.ACTION", action));
        } catch (IllegalStateException e) {
            Crashlytics.b(e);
        }
    }
}
