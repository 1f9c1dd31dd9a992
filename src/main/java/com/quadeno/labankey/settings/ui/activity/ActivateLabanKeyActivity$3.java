/*
 * Click handler that opens the system app-details settings screen for this app and then closes the
 * dialog it was attached to.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quadeno.labankey.view.CustomDialog;

class ActivateLabanKeyActivity$3 implements android.view.View.OnClickListener {
    private ActivateLabanKeyActivity activity;
    private CustomDialog dialog;

    ActivateLabanKeyActivity$3(ActivateLabanKeyActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final String PACKAGE = "package";
        // Uri.fromParts builds a "package" scheme URI from the app's package name with no
        // fragment, the form ACTION_APPLICATION_DETAILS_SETTINGS reads.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts(PACKAGE, activity.getPackageName(), null));
        // NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
