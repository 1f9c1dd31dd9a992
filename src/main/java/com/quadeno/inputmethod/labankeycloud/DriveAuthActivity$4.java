/*
 * Closes the authentication screen when the dialog is cancelled before any account was picked.
 * After a pick, DriveAuthActivity$2 has set accountChosen, so cancelling does not close the
 * screen.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.content.DialogInterface;

class DriveAuthActivity$4 implements DialogInterface.OnCancelListener {
    private DriveAuthActivity activity;

    DriveAuthActivity$4(DriveAuthActivity driveauthactivity) {
        this.activity = driveauthactivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (!this.activity.accountChosen) {
            this.activity.finish();
        }
    }
}
