/*
 * Button handler that opens this app's details page in system settings, where the user can grant a
 * denied permission by hand. It then closes the dialog.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quadeno.labankey.view.CustomDialog;

class PremiumActivity$4 implements View.OnClickListener {
    final PremiumActivity activity;
    final CustomDialog dialog;

    PremiumActivity$4(PremiumActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", this.activity.getPackageName(), null));
        // This value is Intent.FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(268435456);
        this.activity.startActivity(intent);
        this.dialog.dismiss();
    }
}
