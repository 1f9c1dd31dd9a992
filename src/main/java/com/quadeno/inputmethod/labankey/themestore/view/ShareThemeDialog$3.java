/*
 * Callback for the theme share request. A failure becomes an IOException with one of two localized
 * messages, shown inline in the form. Success hides the progress bar, closes the share dialog,
 * shows a confirmation message, schedules worker job 9003 and logs an analytics event.
 */
package com.quadeno.inputmethod.labankey.themestore.view;

import android.view.View;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.labankey.themestore.ResponseListener;
import com.quadeno.labankey.service.WorkerServiceScheduler;

import java.io.IOException;

class ShareThemeDialog$3 implements ResponseListener {
    final ShareThemeDialog dialog;

    ShareThemeDialog$3(ShareThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onError(Exception e) {
        String message = e.getMessage();
        // A message containing either connection-failure phrase gets the server_error string.
        // Every other failure gets fail_to_submit_theme, including one with a null message. The
        // exception's own message is not shown.
        if (message != null && (message.contains("The target server failed to respond") || message.contains("Broken pipe"))) {
            dialog.showError(new IOException(dialog.context.getString(R.string.server_error)));
        } else {
            dialog.showError(new IOException(dialog.context.getString(R.string.fail_to_submit_theme)));
        }
    }

    @Override
    public final void onSuccess(Object result) {
        dialog.progressBar.setVisibility(View.GONE);
        // The share dialog was built with auto-dismiss disabled, so it has to be dismissed
        // explicitly here.
        dialog.dialog.dismiss();
        CustomDialog.showMessage(dialog.context, dialog.context.getString(R.string.theme_store_submit_successful),
                dialog.context.getString(R.string.button_title_ok));
        WorkerServiceScheduler.schedule(dialog.context, 9003);
        FirebaseAnalytics.logEvent(dialog.context, "THEME", "SHARE_CUSTOM");
    }
}
