/*
 * Dialog button listener that asks the system for READ_PHONE_STATE for the activity; the
 * permission result comes back to the activity with request code 6.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import androidx.core.app.ActivityCompat;

class ActivateLabanKeyActivity$2 implements android.content.DialogInterface.OnClickListener {
    private ActivateLabanKeyActivity activity;

    ActivateLabanKeyActivity$2(ActivateLabanKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The button index is ignored, so every button wired to this listener makes the same
        // request.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 6);
    }
}
