/*
 * Forwards a dialog button press to GetPermissionsActivity.handleRationaleResult, passing the
 * captured activity, the enabled flag fixed at construction, and the dialog itself. The which
 * argument is not used.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.DialogInterface;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final GetPermissionsActivity activity;
    public final boolean enabled;

    public PermissionDialogClickListener(GetPermissionsActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GetPermissionsActivity.handleRationaleResult(this.activity, this.enabled, dialog);
    }
}
