/*
 * Runs a scheduled job's work off the main thread, choosing that work by job id, and reports
 * completion to the owning WorkerJobService afterwards.
 */
package com.quadeno.labankey.service;

import android.app.job.JobParameters;
import android.content.Context;
import android.os.AsyncTask;

import com.quadeno.inputmethod.DebugUtils;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;

class WorkerJobService$1 extends AsyncTask {
    final WorkerJobService service;
    final JobParameters params;

    WorkerJobService$1(WorkerJobService service, JobParameters parameters) {
        this.service = service;
        params = parameters;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread after doInBackground returns; false tells the job scheduler no
        // retry is wanted.
        this.service.jobFinished(params, false);
    }

    @Override
    protected Object doInBackground(Object[] args) {
        Context context = this.service;
        switch (params.getJobId()) {
            case 9001:
                // Backups and sync run only with a connection; offline and periodic work always
                // run, achievements only for non-guest users, and the job then schedules itself
                // again with the default period.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    WorkerService.backupTheme(context);
                    WorkerService.backupNote(context);
                    WorkerService.syncNetworkData(context);
                }
                WorkerService.doOfflineWork(context);
                if (!UserInfo.getInstance(context).isGuest()) {
                    AchievementUtils.updateAchievements(context);
                }
                WorkerService.doPeriodicWork(context);
                WorkerServiceScheduler.scheduleJob(context, 9001, WorkerServiceScheduler.DEFAULT_PERIOD);
                DebugUtils.showNotificationLog("JOBSERVICE DO BACKUP THEME & NOTE");
                break;
            case 9002:
                WorkerService.doPeriodicWork(context);
                break;
            case 9007:
                new APIDataUpdater(context).runUpdates();
                DebugUtils.showNotificationLog("JOBSERVICE DO UPDATE API DATA");
                break;
            // Any other id does no work but still reaches onPostExecute, which finishes the job.
            default:
        }
        return null;
    }
}
