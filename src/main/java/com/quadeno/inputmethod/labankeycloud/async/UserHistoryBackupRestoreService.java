/*
 * Runs user-history backup and restore work off the main thread. Callers build an intent with one
 * of the create factories. IntentService then calls onHandleIntent on its worker thread, one
 * intent at a time. That method checks the backup-enabled setting and the network, then hands the
 * action code to the shared UserHistoryBackupHelper: sign-in goes to requestBackup, upload to
 * backupIfDue and restore to restoreIfNotRestored.
 */
package com.quadeno.inputmethod.labankeycloud.async;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quadeno.inputmethod.labankeycloud.Config;
import com.quadeno.inputmethod.labankeycloud.UserHistoryBackupHelper;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.settings.ui.activity.BackupActivity;

/**
 * The Service will do real work on these actions regarding user-history backup to Google Drive and
 * restoring from Google Drive to local device.
 * <p/>
 * Before performing an action, the Service checks that backup is enabled and that the network is
 * available.
 */
public class UserHistoryBackupRestoreService extends IntentService {

    /**
     * Used only as the log tag.
     */
    private static String backupHelperClassName = UserHistoryBackupHelper.class.getName();

    /**
     * The name passed to IntentService labels its worker thread.
     */
    public UserHistoryBackupRestoreService() {
        super(UserHistoryBackupRestoreService.class.getSimpleName());
    }

    public static final String KEY_ACTION = "action";
    public static final String KEY_IS_MANUAL = "is_manual";
    /**
     * Action codes carried under KEY_ACTION; an intent without that key reads as 0, which matches
     * none of them, so nothing runs.
     */
    public static final int ACTION_SIGN_IN = 1;
    public static final int ACTION_BACKUP_TO_CLOUD = 2;
    public static final int ACTION_RESTORE_TO_LOCAL = 3;

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent with no extras carries no action, so it is dropped before any setting or
        // network check.
        if (null == intent || intent.getExtras() == null) return;

        Bundle extras = intent.getExtras();
        int action = extras.getInt(KEY_ACTION, 0);

        try {
            boolean backupEnabled = Config.getBoolean(this, BackupActivity.KEY_BACKUP_ENABLED, false);
            // Both gates apply to every action, restore included; when either fails the intent is
            // dropped, not retried.
            if (!backupEnabled || !NetworkUtils.isNetworkAvailable(this)) {
                Log.d(backupHelperClassName, "No sign-in or no internet");
                return;
            }

            Log.d(backupHelperClassName, "Start Service");
            if (ACTION_SIGN_IN == action) {
                // A missing flag reads as false, so the request is treated as automatic.
                boolean isManual = extras.getBoolean(KEY_IS_MANUAL);
                UserHistoryBackupHelper.getInstance(this).requestBackup(isManual/* isManual */);

            } else if (ACTION_BACKUP_TO_CLOUD == action) {
                UserHistoryBackupHelper.getInstance(this).backupIfDue();

            } else if (ACTION_RESTORE_TO_LOCAL == action) {
                UserHistoryBackupHelper.getInstance(this).restoreIfNotRestored();
            }
        } catch (IllegalStateException e) {
            Log.e(backupHelperClassName, "Service: " + e.toString());
        }
    }

    /**
     * Builds the sign-in intent, which leads to requestBackup rather than backupIfDue, so the
     * manual flag reaches the helper.
     */
    public static Intent createBackupIntent(Context context, boolean isManual) {
        Intent createBackupIntent = new Intent(context, UserHistoryBackupRestoreService.class);
        createBackupIntent.putExtra(KEY_ACTION, ACTION_SIGN_IN);
        createBackupIntent.putExtra(KEY_IS_MANUAL, isManual/* manual*/);
        return createBackupIntent;
    }

    /**
     * Carries only the action, and the service then calls backupIfDue.
     */
    public static Intent createUploadIntent(Context context) {
        Intent createUploadIntent = new Intent(context, UserHistoryBackupRestoreService.class);
        createUploadIntent.putExtra(KEY_ACTION, ACTION_BACKUP_TO_CLOUD);
        return createUploadIntent;
    }

    /**
     * Carries only the action, and the service then calls restoreIfNotRestored.
     */
    public static Intent createRestoreIntent(Context context) {
        Intent createRestoreIntent = new Intent(context, UserHistoryBackupRestoreService.class);
        createRestoreIntent.putExtra(KEY_ACTION, ACTION_RESTORE_TO_LOCAL);
        return createRestoreIntent;
    }
}
