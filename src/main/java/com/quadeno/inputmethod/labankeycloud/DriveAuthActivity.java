/*
 * Activity that lets the user pick a Google account and authorizes Drive access for it, returning
 * RESULT_OK or RESULT_CANCELED to whoever started it through start or startWithRequestCode.
 * onCreate opens the system account chooser under request 107. Its result stores accountName and
 * launches DriveAuthActivity$1, and the recovery screens that task opens return under request 1
 * and retry the same request. The task lives in a static field so that a recreated instance can
 * see it still running and show the progress dialog again in onResume; accountName is kept in the
 * saved instance state for the same reason. resetUserData is the sign-out path that clears cloud,
 * user, billing and backup state together.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.labankey.themestore.customization.persistent.GgThemeDriveBackupHelper;
import com.quadeno.labankey.themestore.activity.NotificationActivity;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.note.event.backup.GgNoteDriveBackupHelper;

public class DriveAuthActivity extends Activity {
    private static StatedAsyncTask<Void, Void, Void> authTask;
    private boolean authPending = false;
    private ProgressDialog progressDialog;

    /**
     * Package-private so that the auth task can read it; it is set from the chooser result or
     * restored from saved state.
     */
    String accountName;

    /**
     * Uses request code 101, so the caller's onActivityResult receives this activity's result
     * under 101.
     */
    public static void start(Activity context) {
        Intent authActivity = new Intent(context, DriveAuthActivity.class);
        context.startActivityForResult(authActivity, 101);
    }

    public static void startWithRequestCode(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, DriveAuthActivity.class), requestCode);
    }

    public static void resetUserData(Context context) {
        GamificationUtils.resetGamification(context);
        // clearPreferences keeps only the backup-account entry; the lines after it reset each
        // subsystem.
        CloudConfig.clearPreferences(context);
        UserAPI.clearInstance();
        UserInfo.clearInstance();
        // Restores the default drive.file scope with putStringSync, so the next token request
        // reads that scope.
        PrefUtils.putStringSync(context, "preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
        BillingHelper.clearPurchases(context, BillingHelper.LOCAL_SOURCE);
        // Releasing DriveBackupManager revokes its token and drops the singleton, so the next
        // getInstance builds a client for whatever account is stored at that point.
        DriveBackupManager.release();
        LabanBackupManager.release();
        GgUserSettingBackupHelper.touch();
        GgThemeDriveBackupHelper.resetBackupState(context);
        NotificationActivity.refreshNotificationStatus(context);
        GgNoteDriveBackupHelper.resetRestoreState(context);
        UserHistoryBackupHelper.getInstance(context).reset(context);
        // Written after clearPreferences, so this false value is what remains in the cleared file.
        CloudConfig.putBoolean(context, "pref_clear_user_history", false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            accountName = savedInstanceState.getString("accountName");
        }
        try {
            // Offers only accounts of type com.google, with no preselected account and
            // alwaysPromptForAccount set to false; the choice comes back under request 107.
            startActivityForResult(AccountManager.newChooseAccountIntent(
                    null, null, new String[]{"com.google"},
                    false, null, null, null, null), 107);
        } catch (ActivityNotFoundException e) {
            // Without an account chooser the activity finishes without setting a result, which the
            // caller receives as RESULT_CANCELED.
            Toast.makeText(this, "Error: " + e, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("accountName", accountName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the return from the recovery intent or the Play services dialog
        // started in onError. On success the token fetch is retried.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                runAuthTask();
            } else {
                finish();
            }
        } else if (requestCode == 107) {
            if (resultCode == RESULT_OK) {
                // KEY_ACCOUNT_NAME carries the picked account; it has to be set before runAuthTask
                // because the task reads accountName in the background.
                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                runAuthTask();
            } else {
                finish();
            }
        } else {
            // Any other request code closes the activity.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A live request shows the dialog again after a pause or recreation; once the task is no
        // longer RUNNING, nothing is shown.
        if (authTask != null && authTask.getStatus() == AsyncTask.Status.RUNNING) {
            showProgress();
        }
    }

    @Override
    protected void onPause() {
        // The dialog is hidden before pausing so it does not outlive the window; onResume brings
        // it back while the task runs.
        hideProgress();
        super.onPause();
    }

    final void showProgress() {
        // Creates the dialog on first use and only re-shows a hidden one, so repeated calls from
        // onPreExecute and onResume do not stack dialogs.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.lb_drive_authorizing));
            progressDialog.setMessage(getString(R.string.lb_drive_authorizing));
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    final void hideProgress() {
        // Nothing happens while the activity is finishing; otherwise the dialog is dismissed and
        // the reference cleared, so showProgress creates a new one next time.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /** Set once an account was picked in the account dialog; cancelling before that finishes. */
    boolean accountChosen;

    /** Starts the token request for accountName (used by the account dialog). */
    final void startAuthTask() {
        runAuthTask();
    }

    @SuppressLint("StaticFieldLeak")
    private void runAuthTask() {
        // A new task is built for every attempt because an AsyncTask instance cannot run twice, so
        // a retry after request 1 needs a fresh one.
        authTask = new DriveAuthActivity$1(this);
        authTask.executeTask();
    }
}
