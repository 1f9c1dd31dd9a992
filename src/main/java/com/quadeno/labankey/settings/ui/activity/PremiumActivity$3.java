/*
 * Button handler for the permission explanation dialog. Tapping it asks the system for the
 * phone-state permission, and the result comes back to the premium activity.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PremiumActivity$3 implements DialogInterface.OnClickListener {
    final PremiumActivity activity;

    PremiumActivity$3(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Request code 2 must match the case handled in
        // PremiumActivity.onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_PHONE_STATE"}, 2);
    }
}
