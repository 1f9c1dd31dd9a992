/*
 * Import-failure callback that first shows the parent's error toast through super.onFailure, then
 * has the activity load its theme options.
 */
package com.quadeno.labankey.settings.ui.activity;

class ActivateLabanKeyActivity$10 extends ActivateLabanKeyActivity$LbkeyImportGotvSettingsCallback {
    private ActivateLabanKeyActivity activity;

    ActivateLabanKeyActivity$10(ActivateLabanKeyActivity activity) {
        super(activity, (byte) 0);
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        super.onFailure();
        activity.loadThemeOptions();
    }
}
