/*
 * Closes the authentication screen when the dialog button it is attached to is pressed, so no
 * token is requested.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.content.DialogInterface;

class DriveAuthActivity$3 implements DialogInterface.OnClickListener {
    private DriveAuthActivity activity;

    DriveAuthActivity$3(DriveAuthActivity driveauthactivity) {
        this.activity = driveauthactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
