/*
 * Runs background keyboard jobs on the IntentService worker thread, choosing the job by intent
 * action. The jobs are a self-rescheduling cycle that pushes logs and backs up themes and notes, a
 * one-shot log report, and Drive backup, restore, query and folder-setup requests. Static helpers
 * build explicit intents for this service and either start it now or arm an AlarmManager alarm.
 * Drive work runs only while Config's drive-connected flag is true, and failures are printed and
 * logged to Crashlytics rather than thrown. Request actions answer through a ResultReceiver from
 * the intent: RESULT_OK with a bundle on success, otherwise RESULT_CANCELED with a null bundle.
 */
package com.quadeno.labankey.report.actionloglib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.format.DateUtils;

import com.crashlytics.android.Crashlytics;
import com.quadeno.labankey.themestore.customization.persistent.GgThemeDriveBackupHelper;
import com.quadeno.labankey.themestore.customization.persistent.ThemeBackupHelper;
import com.quadeno.inputmethod.labankeycloud.Config;
import com.quadeno.inputmethod.labankeycloud.GgUserHistoryBackupHelper;
import com.quadeno.labankey.note.event.backup.NoteBackupHelper;
import com.quadeno.labankey.report.actionloglib.pusher.LBKeyLogPusher;
import com.quadeno.labankey.settings.ui.activity.BackupActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * IntentService handles queued intents one at a time, so a manual backup, a restore and the
 * scheduled cycle never run concurrently inside this service.
 */
public class WorkerService extends IntentService {

    /**
     * Private, so it is started only through startScheduledWork and the alarm the service re-arms
     * for itself.
     */
    private static final String ACTION_DO_LBK_SCHEDULED_WORK = "WorkerService.ACTION_DO_LBK_SCHEDULED_WORK";
    /**
     * Private, so it is reached only through the alarm set by scheduleReportWork.
     */
    private static final String ACTION_DO_LBK_REPORT_WORK = "WorkerService.ACTION_DO_LBK_REPORT_WORK";
    public static final String ACTION_DO_LBK_BACKUP_THEME_WORK = "WorkerService.ACTION_DO_LBK_BACKUP_THEME_WORK";
    public static final String ACTION_DO_LBK_BACKUP_NOTE_WORK = "WorkerService.ACTION_DO_LBK_BACKUP_NOTE_WORK";
    public static final String ACTION_DO_LBK_BACKUP_USERHISTORYDICT_WORK = "WorkerService.ACTION_DO_LBK_BACKUP_USERHISTORYDICT_WORK";
    public static final String ACTION_DO_LBK_BACKUP_MANUAL = "WorkerService.ACTION_DO_LBK_BACKUP_MANUAL";
    public static final String ACTION_DO_LBK_RESTORE_MANUAL = "WorkerService.ACTION_DO_LBK_RESTORE_MANUAL";
    public static final String ACTION_DO_LBK_GET_LAST_BACKUP = "WorkerService.ACTION_DO_LBK_GET_LAST_BACKUP";
    public static final String ACTION_DO_LBK_INIT_USERHISTORY = "WorkerService.ACTION_DO_LBK_INIT_USERHISTORY";
    public static final String ACTION_DO_LBK_CHECK_EXIST = "WorkerService.ACTION_DO_LBK_CHECK_EXIST";
    /**
     * Callers of the manual backup action must supply a ResultReceiver under this key, because it
     * is read on both the success and the cancelled path.
     */
    public static final String BACKUP_RECEIVER_EXTRA = "backupReceiver";
    public static final String RESTORE_RECEIVER_EXTRA = "restoreReceiver";
    public static final String RESULT_BACKUP = "backupResult";
    public static final String RESULT_RESTORE_PREFS = "restorePrefsSuccess";
    public static final String RESULT_RESTORE_DICT = "restoreDictSuccess";

    /**
     * Any action string is accepted; one that matches no branch in onHandleIntent is dequeued and
     * does nothing.
     */
    public static void startAction(Context context, String action) {
        context.startService(createIntent(context, action));
    }

    public static void startScheduledWork(Context context) {
        context.startService(createIntent(context, ACTION_DO_LBK_SCHEDULED_WORK));
    }

    /**
     * Example: a delayMillis of 60000 sets the alarm about one minute after the call, by
     * wall-clock time.
     */
    public static void scheduleReportWork(Context context, long delayMillis) {
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, createIntent(context, ACTION_DO_LBK_REPORT_WORK),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent matches any earlier one built for the report action, so cancelling
        // first leaves only the newest alarm; RTC alarms do not wake a sleeping device.
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pendingIntent);
    }

    /**
     * The action is the only difference between the PendingIntents that share request code 0, so
     * it keeps the scheduled and report alarms separate.
     */
    private static Intent createIntent(Context context, String action) {
        return new Intent(context, WorkerService.class).setAction(action);
    }

    public WorkerService() {
        // The name is passed to IntentService, which uses it for its worker thread.
        super(WorkerService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_DO_LBK_SCHEDULED_WORK.equals(action)) {
                // Log pushing is gated only by each worker's own canRun, not by the network check
                // that guards the backups below.
                runConditionalWorkers();
                if (NetworkUtils.isNetworkAvailable(this)) {
                    backupTheme();
                    backupNote();
                }
                // DAY_IN_MILLIS / 2 is 43,200,000 ms. The alarm is re-armed even when the network
                // is down, so the cycle continues.
                long startTime = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS / 2;//schedule next backup in 12h
                PendingIntent pendingIntent = PendingIntent.getService(this, 0, createIntent(this, ACTION_DO_LBK_SCHEDULED_WORK),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
                // Cancelling the matching alarm before setting it keeps at most one pending
                // scheduled run.
                alarmManager.cancel(pendingIntent);
                alarmManager.set(AlarmManager.RTC,
                        startTime,
                        pendingIntent);

            } else if (ACTION_DO_LBK_REPORT_WORK.equals(action)) {
                // Report work only runs the conditional workers; it neither backs up nor re-arms
                // any alarm.
                runConditionalWorkers();
            } else if (ACTION_DO_LBK_BACKUP_THEME_WORK.equals(action)) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    backupTheme();
                }
            } else if (ACTION_DO_LBK_BACKUP_NOTE_WORK.equals(action)) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    backupNote();
                }
            } else if (ACTION_DO_LBK_BACKUP_USERHISTORYDICT_WORK.equals(action)) {
                // No receiver is read and no network check is made here; the helper decides
                // whether a backup is due.
                if (Config.getBoolean(this, BackupActivity.driveConnectedKey, false)) {
                    try {
                        GgUserHistoryBackupHelper.getInstance(this).backupIfDue();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        Crashlytics.logException(throwable);
                    }
                }
            } else if (ACTION_DO_LBK_BACKUP_MANUAL.equals(action)) {
                if (Config.getBoolean(this, BackupActivity.driveConnectedKey, false)) {
                    try {
                        // Only the user-history outcome goes into RESULT_BACKUP. backupTheme and
                        // backupNote catch their own errors, so their results never reach the
                        // receiver, and no network check is made.
                        boolean result = GgUserHistoryBackupHelper.getInstance(this).backupManually();
                        backupTheme();
                        backupNote();
                        ResultReceiver resultReceiver = intent.getParcelableExtra(BACKUP_RECEIVER_EXTRA);
                        Bundle resultData = new Bundle();
                        resultData.putBoolean(RESULT_BACKUP, result);
                        resultReceiver.send(Activity.RESULT_OK, resultData);
                        // Returning here skips the RESULT_CANCELED reply below.
                        return;
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        Crashlytics.logException(throwable);
                    }
                }
                // Reached when Drive is not connected or anything in the try block threw,
                // including the send itself.
                ResultReceiver resultReceiver = intent.getParcelableExtra(BACKUP_RECEIVER_EXTRA);
                resultReceiver.send(Activity.RESULT_CANCELED, null);
            } else if (ACTION_DO_LBK_RESTORE_MANUAL.equals(action)) {
                if (Config.getBoolean(this, BackupActivity.driveConnectedKey, false)) {
                    try {
                        // Index 0 of the returned array is reported as the prefs result and index
                        // 1 as the dictionary result.
                        boolean[] resultDict = GgUserHistoryBackupHelper.getInstance(this).restore();
                        ResultReceiver resultReceiver = intent.getParcelableExtra(RESTORE_RECEIVER_EXTRA);
                        Bundle resultData = new Bundle();
                        resultData.putBoolean(RESULT_RESTORE_PREFS, resultDict[0]);
                        resultData.putBoolean(RESULT_RESTORE_DICT, resultDict[1]);
                        resultReceiver.send(Activity.RESULT_OK, resultData);
                        return;
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        Crashlytics.logException(throwable);
                    }
                }
                ResultReceiver resultReceiver = intent.getParcelableExtra(RESTORE_RECEIVER_EXTRA);
                resultReceiver.send(Activity.RESULT_CANCELED, null);
            } else if (ACTION_DO_LBK_GET_LAST_BACKUP.equals(action)) {
                if (Config.getBoolean(this, BackupActivity.driveConnectedKey, false)) {
                    try {
                        String[] results = GgUserHistoryBackupHelper.getInstance(this).getLastBackup();
                        // This receiver and the one for init and exist use literal keys that have
                        // no public constant.
                        ResultReceiver lastBackupReceiver = intent.getParcelableExtra("lastBackupResult");
                        Bundle resultData = new Bundle();
                        resultData.putString("time", results[0]);
                        // result is true only when results[1] equals "o" exactly; any other value
                        // gives false. results[0] is passed through unchanged as "time".
                        if(!results[1].equals("o")){
                            resultData.putBoolean("result", false);
                        }else{
                            resultData.putBoolean("result", true);
                        }

                        lastBackupReceiver.send(Activity.RESULT_OK, resultData);
                        return;
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        Crashlytics.logException(throwable);
                    }
                }
                // The same receiver key is read again because the one inside the try block is out
                // of scope here.
                ResultReceiver lastBackupReceiver = intent.getParcelableExtra("lastBackupResult");
                lastBackupReceiver.send(Activity.RESULT_CANCELED, null);
            } else if (ACTION_DO_LBK_INIT_USERHISTORY.equals(action)) {
                if (Config.getBoolean(this, BackupActivity.driveConnectedKey, false)) {
                    try {
                        // The three array entries are copied in order to the "mLbkFolderId",
                        // "mDeviceFolderID" and "errorCode" keys.
                        String[] result = GgUserHistoryBackupHelper.getInstance(this).initFolders();
                        ResultReceiver initResultReceiver = intent.getParcelableExtra("initResult");
                        Bundle resultData = new Bundle();
                        resultData.putString("mLbkFolderId", result[0]);
                        resultData.putString("mDeviceFolderID", result[1]);
                        resultData.putString("errorCode", result[2]);
                        initResultReceiver.send(Activity.RESULT_OK, resultData);
                        return;
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        Crashlytics.logException(throwable);
                    }
                }
                ResultReceiver lastBackupReceiver = intent.getParcelableExtra("initResult");
                lastBackupReceiver.send(Activity.RESULT_CANCELED, null);
            }else if (ACTION_DO_LBK_CHECK_EXIST.equals(action)) {
                if (Config.getBoolean(this, BackupActivity.driveConnectedKey, false)) {
                    try {
                        // The boolean is sent under the key "values".
                        boolean result = GgUserHistoryBackupHelper.getInstance(this).checkBackupExists();
                        ResultReceiver initResultReceiver = intent.getParcelableExtra("existResult");
                        Bundle resultData = new Bundle();
                        resultData.putBoolean("values", result);
                        initResultReceiver.send(Activity.RESULT_OK, resultData);
                        return;
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        Crashlytics.logException(throwable);
                    }
                }
                ResultReceiver lastBackupReceiver = intent.getParcelableExtra("existResult");
                lastBackupReceiver.send(Activity.RESULT_CANCELED, null);
            }
        }
    }

    /**
     * The list is rebuilt on every call and holds a single LBKeyLogPusher. A worker whose doWork
     * returns false is not marked done, so canRun decides afresh on the next scheduled or report
     * run.
     */
    private void runConditionalWorkers() {
        List<ConditionalWorker> conditionalWorkers = new ArrayList<>();
        conditionalWorkers.add(new LBKeyLogPusher());

        for (ConditionalWorker worker : conditionalWorkers) {
            if (worker.canRun(this)) {
                // a successful run starts the worker's interval again
                if (worker.doWork(this)) {
                    worker.markDone(this);
                }
            }
        }
    }

    /**
     * Does nothing unless Drive is connected. restoreThemes is called before backupThemes on every
     * call, and any throwable is swallowed after logging.
     */
    private void backupTheme() {
        if (Config.getBoolean(this, BackupActivity.driveConnectedKey, false)) {
            try {
                GgThemeDriveBackupHelper helper = ThemeBackupHelper.create(this);
                // restoreThemes runs only until its first success, then returns at once.
                helper.restoreThemes();
                helper.backupThemes();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Crashlytics.logException(throwable);
            }
        }
    }

    private void backupNote() {
        if (Config.getBoolean(this, BackupActivity.driveConnectedKey, false)) {
            try {
                NoteBackupHelper helper = NoteBackupHelper.createHelper(this);
                // Notes are restored only until isRestoreDone reports true, while backup runs on
                // every call.
                if (!NoteBackupHelper.isRestoreDone(this)) {
                    helper.restore();
                }
                helper.backup();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Crashlytics.logException(throwable);
            }
        }
    }

}
