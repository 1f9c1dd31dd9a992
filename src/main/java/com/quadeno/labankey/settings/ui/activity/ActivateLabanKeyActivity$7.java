/*
 * Click handler that goes straight to Drive authorization when Installation.getImeiId returns a
 * value, and otherwise asks for READ_PHONE_STATE with ActivateLabanKeyActivity$1 as the follow-up
 * callback.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.Manifest;
import android.view.View;

import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankey.Installation;
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankeycloud.DriveAuthActivity;

class ActivateLabanKeyActivity$7 implements android.view.View.OnClickListener {
    private ActivateLabanKeyActivity activity;
    private CustomDialog dialog;

    ActivateLabanKeyActivity$7(ActivateLabanKeyActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A non-null result is the only condition for skipping the permission request.
        if (Installation.getImeiId(activity) != null) {
            DriveAuthActivity.start(activity);
        } else {
            PermissionUtil.askPermission(activity, Manifest.permission.READ_PHONE_STATE,
                    new ActivateLabanKeyActivity$1(activity));
        }
        // Dismissal comes after both branches, so the dialog closes on every click.
        dialog.dismiss();
    }
}
