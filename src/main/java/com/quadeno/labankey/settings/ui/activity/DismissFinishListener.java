/*
 * Finishes the captured GetPermissionsActivity when the dialog it listens to is dismissed.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.DialogInterface;

public final class DismissFinishListener implements DialogInterface.OnDismissListener {
    /**
     * Both branches of onDismiss call finish(), so every actionId value, unexpected ones included,
     * ends the activity.
     */
    public final int actionId;
    public final GetPermissionsActivity activity;

    public DismissFinishListener(GetPermissionsActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.actionId) {
            case 0:
                this.activity.finish();
                break;
            default:
                this.activity.finish();
                break;
        }
    }
}
