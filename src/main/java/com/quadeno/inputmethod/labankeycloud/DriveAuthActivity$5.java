/*
 * Connects an account to Drive. Only after GoogleAuthUtil returns a token without throwing are the
 * account name and connected flag saved; CloudActivity.refreshState reads both once this screen
 * closes. A progress indicator is shown before the request and hidden on either outcome.
 * Exceptions go to setError instead of propagating. onError handles two recoverable cases itself
 * and closes the screen for anything else.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Requests a Drive token for the chosen account on a background thread and reports through
 * onResult or onError.
 */
class DriveAuthActivity$5 extends StatedAsyncTask<Void, Void, Void> {
    private DriveAuthActivity activity;

    DriveAuthActivity$5(DriveAuthActivity authActivity) {
        this.activity = authActivity;
    }

    @Override
    public final void onResult(Void result) {
        this.activity.hideProgress();
        this.activity.finish();
    }

    @Override
    public final void onError(Throwable t) {
        this.activity.hideProgress();
        if (t instanceof GooglePlayServicesAvailabilityException) {
            // A Play services problem shows that library's error dialog with request code 1 and
            // keeps the screen open so the user can act on it.
            GooglePlayServicesUtil.getErrorDialog(((GooglePlayServicesAvailabilityException) t).getConnectionStatusCode(), this.activity, 1).show();
            return;
        }
        if (t instanceof UserRecoverableAuthException) {
            // A consent error launches the intent it carries with request code 1; the screen stays
            // open meanwhile.
            this.activity.startActivityForResult(((UserRecoverableAuthException) t).getIntent(), 1);
            return;
        }
        // Any other error shows its message as a long toast and closes the
        // screen.
        Toast.makeText(this.activity, t.getMessage(), Toast.LENGTH_LONG).show();
        this.activity.finish();
    }

    @Override
    protected void onPreExecute() {
        this.activity.showProgress();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Bundle options = new Bundle();
            // Asks the auth library not to show its own progress screen, since this activity
            // already shows one.
            options.putBoolean("suppressProgressScreen", true);
            // The token itself is not kept; the call confirms access with the full Drive scope,
            // and an exception skips both saves below.
            GoogleAuthUtil.getToken(this.activity, this.activity.accountName, "oauth2:" + "https://www.googleapis.com/auth/drive", options);
            // Reached only after getToken returns, so the connected flag is never saved for a
            // failed request.
            Config.setString(this.activity, CloudActivity.accountKey, this.activity.accountName);
            Config.setBoolean(this.activity, CloudActivity.driveConnectedKey, true);
        } catch (Exception e) {
            setError(e);
        }
        // Always null; the outcome is reported through onResult or onError.
        return null;
    }
}
