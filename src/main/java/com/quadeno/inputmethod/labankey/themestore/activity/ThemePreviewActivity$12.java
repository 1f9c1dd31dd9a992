/*
 * Dialog button listener that opens this app's details page in the system settings, where
 * permissions can be granted by hand, then closes the dialog.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.quadeno.customviews.CustomDialog;

class ThemePreviewActivity$12 implements View.OnClickListener {
    final ThemePreviewActivity activity;
    final CustomDialog dialog;

    ThemePreviewActivity$12(ThemePreviewActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Do manual permission grant
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK lets the settings page start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // The dialog is closed only after the settings page is launched.
        dialog.dismiss();
    }
}
