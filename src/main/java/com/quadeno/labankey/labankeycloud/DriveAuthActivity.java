/*
 * Runs the Google Drive sign-in: onCreate opens the system account picker, and onActivityResult
 * takes the chosen account and starts AuthenBackup on a thread pool. That task requests an OAuth
 * token, stores the account and refreshes user data. On success the activity returns RESULT_OK and
 * records the account used for backups; recoverable auth failures open a fix-up screen whose
 * result comes back under AUTH_REQUEST_CODE and reruns the task. A static task reference and the
 * saved accountName let a recreated activity show progress and retry, while clearCloudData undoes
 * the sign-in state.
 */
package com.quadeno.labankey.labankeycloud;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.NoteUtils;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.inputmethod.labankeycloud.StatedAsyncTask;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.gamification.GamificationApi;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.service.WorkerServiceScheduler;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.model.UserInfo;

public class DriveAuthActivity extends Activity {
    /**
     * Request code for the account picker started in onCreate.
     */
    private static final int REQUEST_CODE = 107;
    /**
     * Request code used by onError for the Play Services dialog and the recoverable-auth intent; a
     * RESULT_OK under it reruns the token request with the kept accountName.
     */
    private static final int AUTH_REQUEST_CODE = 1;
    /**
     * Static so that a new activity instance created after recreation can check in onResume
     * whether the task is still running.
     */
    private static StatedAsyncTask asyncTask;
    /**
     * Filled from the picker result and saved in onSaveInstanceState; AuthenBackup reads it when
     * asking for the token.
     */
    String accountName;
    private ProgressDialog progressDialog;

    /**
     * Static helper for the task callbacks; it does nothing while the activity is finishing, and
     * it nulls the field so showProgress builds a fresh dialog next time.
     */
    static void dismissProgress(DriveAuthActivity activity) {
        if (!activity.isFinishing()) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }

        }
    }

    /**
     * Reuses an existing dialog if there is one; otherwise it creates one through
     * ProgressDialog.show.
     */
    final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(this, null, this.getString(R.string.please_wait));
            this.progressDialog.setMessage(this.getString(R.string.please_wait));
            this.progressDialog.show();
        } else {
            if (!this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }

        }
    }

    /**
     * Resets cloud, account, billing, note and notification state on sign-out, keeping only the
     * address of the last backup account.
     */
    public static void clearCloudData(Context context) {
        GamificationUtils.resetGamification(context);
        // Read before the clear below, because clear wipes this key too.
        String currentEmail = CloudConfig.getStringValue(context, "ThemeBackupHelper.PREF_CURRENT_BACK_UP_ACCOUNT", "");
        context.getSharedPreferences("cloud_preferences", Context.MODE_PRIVATE).edit().clear().apply();
        if(!TextUtils.isEmpty(currentEmail)){
            // Writing it back lets onResult compare the next signed-in account with this one and
            // clear stale theme backups when they differ.
            CloudConfig.putStringValue(context, "ThemeBackupHelper.PREF_CURRENT_BACK_UP_ACCOUNT", currentEmail);
        }
        UserAPI.clearInstance();
        UserInfo.clearInstance();
        // Puts the token scope back to the same default that doInBackground falls back to.
        PrefUtils.putString(context, "preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
        BillingHelper.clearPurchases(context, 0);
        // Drops the Drive client bound to the old account, so the next getInstance builds one for
        // whatever account_authen then holds.
        DriveBackupManager.releaseInstance();
        LabanBackupManager.clearInstance();
        CloudConfig.removeValue(context, "ThemeBackupHelper.DONE_RESTORING");
        CustomizationDb.getInstance(context).deleteMarkedDeleted();
        MainActivity.CheckUnreadNotifications.saveUnreadCount(context, 0);
        PrefUtils.putBoolean(context, "key_unread_enable", false);
        PrefUtils.putBoolean(context, "key_unread_item_enable", false);
        CloudConfig.removeValue(context, "NoteBackupHelper.DONE_RESTORING");
        NoteUtils.clearSettings(context);
        NoteUtils.clearNotes(context);
        UserHistoryBackupHelper.getInstance(context);
        CloudConfig.removeValue(context, "account_authen");

        CloudConfig.removeValue(context, "pref_restore_flag");
        CloudConfig.removeValue(context, "pref_last_backup_timestamp");
        CloudConfig.putBooleanValue(context, "pref_clear_user_history", false);
    }

    /**
     * The caller gets RESULT_OK under its own requestCode when sign-in succeeded; every other
     * outcome ends with RESULT_CANCELED, which is also the Activity default when no result is set.
     */
    public static void startAuth(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DriveAuthActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An unknown request code, or a non-OK result for either known code, just finishes the
        // activity.
        switch(requestCode) {
            case REQUEST_CODE:
                // The picker returns the chosen name under "authAccount".
                if (resultCode == Activity.RESULT_OK) {
                    this.accountName = data.getStringExtra("authAccount");
                    // Assigned to the static field before running, so onResume can check its
                    // status.
                    asyncTask = new DriveAuthActivity.AuthenBackup(this);
                    // THREAD_POOL_EXECUTOR lets the blocking token request run without waiting
                    // behind other AsyncTasks in the serial queue.
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return;
                }

                this.finish();
                break;
            case AUTH_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Reuses the accountName kept from the picker; data from the recovery screen
                    // is not read.
                    asyncTask = new DriveAuthActivity.AuthenBackup(this);
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return;
                }

                this.finish();
                break;
            default:
                this.finish();
        }

    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, restores the account so that a later AUTH_REQUEST_CODE result can
        // still retry.
        if (savedInstanceState != null) {
            this.accountName = savedInstanceState.getString("accountName");
        }

        try {
            // Offers only accounts of type "com.google"; the choice comes back under REQUEST_CODE.
            this.startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // If the device has no picker activity, shows the error and closes without setting a
            // result.
            Toast.makeText(this, "Error: " + e, Toast.LENGTH_SHORT).show();
            this.finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("accountName", this.accountName);
    }

    @Override
    protected final void onPause() {
        // Dismissed while paused; onResume shows it again if the task is still running.
        if (!this.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Only a task still in RUNNING state brings the dialog back; a finished task leaves it
        // hidden.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.showProgress();
        }

    }

    /**
     * Performs the token request off the main thread; the activity reference gives the callbacks
     * access to the dialog, the result and the account name.
     */
    class AuthenBackup extends StatedAsyncTask {
        final DriveAuthActivity activity;

        AuthenBackup(DriveAuthActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public final void onError(Throwable error) {
            DriveAuthActivity.dismissProgress(this.activity);
            // The recoverable branches below may still lead to a retry
            // through AUTH_REQUEST_CODE.
            this.activity.setResult(Activity.RESULT_CANCELED);
            // Request code 1 matches AUTH_REQUEST_CODE, so resolving the Play Services problem
            // returns to onActivityResult for a retry.
            if (error instanceof GooglePlayServicesAvailabilityException) {
                GooglePlayServicesUtil.getErrorDialog(((GooglePlayServicesAvailabilityException)error).getConnectionStatusCode(), this.activity, 1).show();
            } else {
                if (error instanceof UserRecoverableAuthException) {
                    // Launches the sign-in or consent screen carried by the exception; its result
                    // arrives under AUTH_REQUEST_CODE.
                    this.activity.startActivityForResult(((UserRecoverableAuthException)error).getIntent(), 1);
                } else {
                    // Any other error type ends the flow with a toast and RESULT_CANCELED.
                    Toast.makeText(this.activity, this.activity.getResources().getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                    this.activity.finish();
                }

            }
        }

        @Override
        public final void onResult(Object result) {
            Toast.makeText(this.activity, R.string.connected_google_drive, Toast.LENGTH_SHORT).show();
            DriveAuthActivity.dismissProgress(this.activity);
            // finish only schedules the close, so the setup below still runs.
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
            FirebaseAnalytics.logEvent(activity, "lbk_login");

            GgUserSettingBackupHelper.reset(this.activity);
            // Written by doInBackground only after a non-empty token was obtained.
            String newEmail = CloudConfig.getStringValue(this.activity, "account_authen", "");
            if(!TextUtils.isEmpty(newEmail)){
                String currentEmail = CloudConfig.getStringValue(this.activity, "ThemeBackupHelper.PREF_CURRENT_BACK_UP_ACCOUNT", "");
                // Example: if the previous backup account is A and the new one is B, theme backups
                // are cleared before B is stored; if no previous account is recorded, nothing is
                // cleared.
                if(!TextUtils.isEmpty(currentEmail) && !TextUtils.equals(currentEmail,newEmail)){
                    CustomizationDb.getInstance(this.activity).clearBackups();
                }
                CloudConfig.putStringValue(this.activity, "ThemeBackupHelper.PREF_CURRENT_BACK_UP_ACCOUNT", newEmail);
            }
            NoteUtils.setLastModifiedTime(this.activity, System.currentTimeMillis());
            UserHistoryBackupHelper.getInstance(this.activity).reinitialize(this.activity);
            WorkerServiceScheduler.startWorkerAction(activity, 9004);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Checks connectivity before asking for a token; a plain Exception with no message is
            // recorded instead.
            if(!NetworkUtils.isNetworkAvailable(activity)) {
                this.setError(new Exception());
                return null;
            }

            try {
                Bundle options = new Bundle();
                options.putBoolean("suppressProgressScreen", true);
                // The scope defaults to Drive file access, the same value clearCloudData writes
                // back.
                String scope = PrefUtils.getString(this.activity.getApplicationContext(), "preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
                // A blocking call, which is why it runs in doInBackground; it can throw
                // UserRecoverableAuthException or GooglePlayServicesAvailabilityException, and the
                // catch below records either one.
                String token = GoogleAuthUtil.getToken(this.activity, this.activity.accountName, scope, options);
                if (TextUtils.isEmpty(token)) {
                    this.setError(new Exception());
                    return null;
                } else {
                    // Storing the account only after a non-empty token ties account_authen to a
                    // completed token request; DriveBackupManager builds its client from this key.
                    CloudConfig.putStringValue(this.activity, "account_authen", this.activity.accountName);

                    CloudConfig.putBooleanValue(this.activity, "gg_drive_connected_pref", true);

                    // User info and stats are refreshed here on the background thread, before
                    // onResult runs.
                    UserInfo.getInstance(this.activity.getApplicationContext()).reload();

                    UserAPI.getInstance(this.activity.getApplicationContext()).refreshUserInfo(true);
                    GamificationApi.syncStats(this.activity.getApplicationContext());
                }
            } catch (Exception e) {
                // Any exception fails the sign-in, including one from the refresh calls above, and
                // by then account_authen and gg_drive_connected_pref may already be set.
                this.setError(e);
                return null;
            }

            try {
                // Reached only after a token was obtained, and logs the new
                // gg_drive_connected_pref value.
                ReportLogUtils.logSettingChange(this.activity.getApplicationContext(),
                        this.activity.getApplicationContext().getSharedPreferences("cloud_preferences", MODE_PRIVATE), "gg_drive_connected_pref");
            } catch (Exception e) {
                // reporting failures are ignored
            }
            return null;
        }

        @Override
        protected final void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog appears before the
            // token request starts.
            this.activity.showProgress();
        }
    }
}
