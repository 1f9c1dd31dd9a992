/*
 * Runs scheduled background work for the JobScheduler jobs that WorkerServiceScheduler posts on
 * API 26 and up, using the action number as job id. onStartJob starts an AsyncTask that runs the
 * work for ids 9001, 9002 and 9007 off the main thread, records it in runningTasks by id, and
 * reports the job finished from onPostExecute; onStopJob cancels the recorded task. Job 9001
 * repeats the daily work of WorkerService and schedules its own next run 12 hours later.
 */
package com.quadeno.labankey.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.quadeno.inputmethod.labankey.utils.DebugUtils;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity$DebugFlags;
import com.quadeno.labankey.user.model.UserInfo;

@TargetApi(21)
public class WorkerJobService extends JobService {
    public static final int defaultValue = 0;

    /**
     * Holds only the most recently started task; onStopJob looks tasks up in runningTasks instead.
     */
    private AsyncTask<Void, Void, Void> runningTask;

    private final SparseArray<AsyncTask<Void, Void, Void>> runningTasks = new SparseArray<>();

    @Override
    public final boolean onStartJob(JobParameters parameters) {
        runningTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected final Void doInBackground(Void... phs) {
                final Context context = WorkerJobService.this;
                final int jobId = parameters.getJobId();
                // Ids other than 9001, 9002 and 9007 do no work and finish at once.
                if (jobId != 9001) {
                    if (jobId != 9002) {
                        if (jobId == 9007) {
                            new APIDataUpdater(context).runUpdate();
                            if (DebuggingActivity$DebugFlags.getInstance(context).debugToastEnabled) {
                                DebugUtils.showNotification(context, "JOBSERVICE DO UPDATE API DATA");
                            }
                        }
                    } else {
                        WorkerService.pushActionLogs(context);
                    }
                } else {
                    if (NetworkUtils.isSyncNetworkAvailable(context)) {
                        WorkerService.syncThemeBackup(context);
                        WorkerService.syncNoteBackup(context);
                        WorkerService.syncGamification(context);
                    }
                    WorkerService.showActivateNotification(context);
                    if (!UserInfo.getInstance(context).isLoggedIn()) {
                        AchievementUtils.refreshAchievements(context);
                    }
                    WorkerService.pushActionLogs(context);
                    // 43200000 ms is 12 hours; rescheduling from inside the job keeps the daily
                    // cycle going.
                    WorkerServiceScheduler.scheduleDelayed(9001, 43200000L, context);
                    if (DebuggingActivity$DebugFlags.getInstance(context).debugToastEnabled) {
                        DebugUtils.showNotification(context, "JOBSERVICE DO BACKUP THEME & NOTE");
                    }
                }
                return null;
            }

            @Override
            protected final void onPostExecute(Void unused) {
                runningTasks.remove(parameters.getJobId());
                // false tells JobScheduler not to retry; onPostExecute runs on the main thread
                // after doInBackground returns.
                WorkerJobService.this.jobFinished(parameters, false);
            }
        };
        runningTasks.put(parameters.getJobId(), runningTask);
        // execute uses AsyncTask's serial executor, so tasks for different jobs run one after
        // another.
        runningTask.execute();
        // true tells JobScheduler the work goes on after this return and ends with jobFinished.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        AsyncTask<Void, Void, Void> task = runningTasks.get(params.getJobId());
        runningTasks.remove(params.getJobId());
        if (task != null) {
            // A cancelled AsyncTask skips onPostExecute, so jobFinished is not called for it;
            // returning true asks JobScheduler to reschedule the job.
            task.cancel(true);
        }
        return true;
    }
}
