/*
 * A dialog click handler that asks the system for READ_PHONE_STATE on behalf of the given
 * activity, using request code 2.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class PhonePermissionListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String permission;
    public final int requestCode;

    /**
     * The permission and request code are fixed. The activity's onRequestPermissionsResult
     * receives code 2, which matches the answer to this request.
     */
    public PhonePermissionListener(Activity activity) {
        this.activity = activity;
        permission = "android.permission.READ_PHONE_STATE";
        requestCode = 2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The pressed button index is ignored, so any button wired to this listener triggers the
        // request.
        ActivityCompat.requestPermissions(this.activity, new String[]{this.permission}, this.requestCode);
    }
}
