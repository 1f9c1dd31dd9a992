/*
 * Import-settings callback that reports the outcome as a toast: an error message on failure and a
 * success message on success. onFailure can be overridden, as ActivateLabanKeyActivity$10 does,
 * while onSuccess is final.
 */
package com.quadeno.labankey.settings.ui.activity;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.async.ImportGotvSettingsAsync$ImportGotvSettingsCallback;

class ActivateLabanKeyActivity$LbkeyImportGotvSettingsCallback extends ImportGotvSettingsAsync$ImportGotvSettingsCallback {
    private ActivateLabanKeyActivity activity;

    private ActivateLabanKeyActivity$LbkeyImportGotvSettingsCallback(ActivateLabanKeyActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    ActivateLabanKeyActivity$LbkeyImportGotvSettingsCallback(ActivateLabanKeyActivity activity, byte b) {
        this(activity);
    }

    @Override
    public void onFailure() {
        activity.showToast(R.string.error_import_settings);
    }

    @Override
    public final void onSuccess() {
        activity.showToast(R.string.import_settings_success);
    }
}
