package com.quadeno.labankey.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.AppStandIn;
import standin.StandInServer;

/** Job A13 (scheduling side): WorkerServiceScheduler, WorkerJobService, WorkerService actions and the receivers that start them. */
@RunWith(RobolectricTestRunner.class)
public class WorkerSchedulingTest {
    private Application app;
    private JobScheduler jobs;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AppStandIn.register();
        app = RuntimeEnvironment.getApplication();
        jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void eachActionKeepsOnePendingJobOnTheJobService() {
        JobInfo daily = jobs.getPendingJob(9001);   // LabanKeyApp.onCreate
        assertEquals(WorkerJobService.class.getName(), daily.getService().getClassName());
        assertEquals(0, daily.getMinLatencyMillis());

        WorkerServiceScheduler.scheduleDelayed(9007, 60000L, app);
        WorkerServiceScheduler.scheduleDelayed(9007, 15000L, app);
        assertEquals(15000L, jobs.getPendingJob(9007).getMinLatencyMillis());
        assertEquals(1, jobs.getAllPendingJobs().stream().filter(j -> j.getId() == 9007).count());

        // "if needed": a pending job is left as it is
        WorkerServiceScheduler.scheduleDelayed(9005, 1000L, app);
        WorkerServiceScheduler.scheduleJobIfNeeded(app, 9005);
        assertEquals(1000L, jobs.getPendingJob(9005).getMinLatencyMillis());

        // direct starts (sign-in restore, leaving the activation screen) go to WorkerService with the action code
        WorkerServiceScheduler.startWorkerAction(app, 9004);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WorkerService.class.getName(), started.getComponent().getClassName());
        assertEquals(9004, started.getIntExtra("WorkerService.ACTION", -1));
    }

    /** Job jobId started on WorkerJobService as JobScheduler starts it; returns the service once the job finished. */
    public static WorkerJobService runJob(int jobId) throws InterruptedException {
        WorkerJobService service = Robolectric.buildService(WorkerJobService.class).create().get();
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null), ClassParameter.from(int.class, jobId),
                ClassParameter.from(PersistableBundle.class, new PersistableBundle()), ClassParameter.from(Bundle.class, new Bundle()),
                ClassParameter.from(ClipData.class, null), ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false), ClassParameter.from(Uri[].class, null),
                ClassParameter.from(String[].class, null), ClassParameter.from(Network.class, null));
        assertTrue("the work goes on after onStartJob returns", service.onStartJob(params));
        await(() -> shadowOf(service).getIsJobFinished());
        return service;
    }

    @Test
    public void dailyJobRunsOnTheJobServiceAndSchedulesItsNextRun() throws Exception {
        jobs.cancelAll();
        WorkerJobService service = runJob(9001);
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        assertEquals(12 * 60 * 60 * 1000L, jobs.getPendingJob(9001).getMinLatencyMillis());
        // the activation reminder's first run only records the time
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("notify_active_laban", -1L) > 0);
    }

    @Test
    public void connectivityChangeSchedulesOnlyStaleWork() {
        jobs.cancelAll();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15000L, jobs.getPendingJob(9007).getMinLatencyMillis());   // API data: never updated
        assertEquals(10000L, jobs.getPendingJob(9002).getMinLatencyMillis());   // device info: never sent

        jobs.cancelAll();
        long now = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("UpdateServices.STATUS_SERVICE_LAST_TIME_RUN", now - 7 * 3600000L)
                .putLong("pref_keyboard_info_time", now - 7 * 3600000L).commit();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("updated 7 h ago: the 8 h period has not passed", jobs.getPendingJob(9007));
        assertEquals("sent 7 h ago: older than 6 h", 10000L, jobs.getPendingJob(9002).getMinLatencyMillis());
    }

    @Test
    public void finishedDownloadThatFailedIsRemoved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long failed = dm.enqueue(new DownloadManager.Request(Uri.parse("https://dl.keyboard.example/a.zip")));
        long done = dm.enqueue(new DownloadManager.Request(Uri.parse("https://dl.keyboard.example/b.zip")));
        shadowOf(shadowOf(dm).getRequest(failed)).setStatus(DownloadManager.STATUS_FAILED);
        shadowOf(shadowOf(dm).getRequest(done)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        for (long id : new long[] {done, failed}) {
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> shadowOf(dm).getRequest(failed) == null);
        assertEquals(1, shadowOf(dm).getRequestCount());
    }
}
