/*
 * Background task that DriveAuthActivity runs to turn the chosen account into a Drive OAuth token
 * and, on success, mark the cloud account as connected. onPreExecute shows the activity's progress
 * dialog. doInBackground requests the token with the scope stored in PrefUtils, then saves the
 * account, sets the connected flag and refreshes user info and stats. Failures are recorded
 * through setError for onError to handle, while onResult finishes a successful sign-in by starting
 * the backup helpers and scheduling background work.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.labankey.themestore.customization.persistent.GgThemeDriveBackupHelper;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.gamification.GamificationApi;
import com.quadeno.labankey.note.event.backup.GgNoteDriveBackupHelper;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.service.WorkerServiceScheduler;

/**
 * Fetches the Drive token for the chosen account. No network, an empty token or any thrown
 * exception goes to setError and returns early.
 */
class DriveAuthActivity$1 extends StatedAsyncTask<Void, Void, Void> {
    /**
     * The launching activity, which supplies the context, the chosen accountName and the progress
     * and result UI.
     */
    final DriveAuthActivity activity;

    DriveAuthActivity$1(DriveAuthActivity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        this.activity.showProgress();
    }

    protected Void doInBackground(Void... params) {
        if (!NetworkUtils.isNetworkAvailable(this.activity)) {
            this.setError(new Exception());
            return null;
        } else {
            try {
                Bundle bundle = new Bundle();
                // Tells GoogleAuthUtil not to show its own progress screen, because the activity
                // already shows a dialog.
                bundle.putBoolean("suppressProgressScreen", true);
                // The OAuth scope comes from app preferences and defaults to the drive.file scope;
                // resetUserData writes the same default back.
                String permission = PrefUtils.getString(this.activity.getApplicationContext(), "preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
                // Blocking network call, hence its place in doInBackground; it can throw
                // GooglePlayServicesAvailabilityException or UserRecoverableAuthException, which
                // onError turns into a dialog or a consent screen.
                String token = GoogleAuthUtil.getToken(this.activity, this.activity.accountName, permission, bundle);
                if (TextUtils.isEmpty(token)) {
                    this.setError(new Exception());
                    return null;
                }

                // The account name and the connected flag are stored only after a non-empty token
                // arrives; DriveBackupManager builds its client from this stored name.
                CloudConfig.putString(this.activity, CloudConfig.accountAuthenKey, this.activity.accountName);
                CloudConfig.setDriveConnected(this.activity);
                // An exception from these refresh calls also goes to setError, while the account
                // name and flag written above stay stored.
                UserInfo userInfo = UserInfo.getInstance(this.activity.getApplicationContext());
                userInfo.reload();
                UserAPI.getInstance(this.activity.getApplicationContext()).refreshUserInfo(false);
                GamificationApi.syncStats(this.activity.getApplicationContext());
            } catch (Exception e) {
                this.setError(e);
                return null;
            }

            // Logging the setting change is best effort: its exceptions are swallowed so a
            // successful connection cannot turn into an error here.
            try {
                ReportLogUtils.logSettingChange(this.activity.getApplicationContext(), CloudConfig.getPreferences(this.activity.getApplicationContext()), CloudConfig.driveConnectedKey);
            } catch (Exception ignored) {

            }

            return null;
        }
    }

    /**
     * The Play services dialog and the recovery intent both return
     * with request code 1, which onActivityResult treats as a retry; only other errors finish
     * here.
     */
    public final void onError(Throwable error) {
        this.activity.hideProgress();
        this.activity.setResult(Activity.RESULT_CANCELED);
        if (error instanceof GooglePlayServicesAvailabilityException) {
            // The connection status code selects which Play services problem the dialog explains.
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(((GooglePlayServicesAvailabilityException) error).getConnectionStatusCode(), this.activity, 1);
            dialog.show();
        } else if (error instanceof UserRecoverableAuthException) {
            Intent intent = ((UserRecoverableAuthException) error).getIntent();
            this.activity.startActivityForResult(intent, 1);
        } else {
            // Any other error, including the plain Exception raised for no network or an empty
            // token, shows a failure toast and closes the activity with RESULT_CANCELED.
            String message = this.activity.getResources().getString(R.string.lb_drive_authorizing_failed);
            Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
            this.activity.finish();
        }

    }

    public final void onResult(Void result) {
        Toast.makeText(this.activity, R.string.lb_drive_connected, Toast.LENGTH_SHORT).show();
        this.activity.hideProgress();
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
        // finish() only schedules the close, so the activity is still usable as a Context for the
        // logging, the backup helper setup and the WorkerServiceScheduler call with id 9004 below.
        FirebaseAnalytics.logEventWithContent(this.activity, "ACCOUNT", "LOGIN");
        GgUserSettingBackupHelper.updateContext(this.activity);
        GgThemeDriveBackupHelper.checkBackupAccount(this.activity);
        GgNoteDriveBackupHelper.markBackupTime(this.activity);
        UserHistoryBackupHelper.getInstance(this.activity).setUpHelper(this.activity);
        WorkerServiceScheduler.schedule(this.activity, 9004);
    }
}
