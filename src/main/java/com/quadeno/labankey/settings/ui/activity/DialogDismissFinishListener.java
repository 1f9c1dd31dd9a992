/*
 * Finishes an activity when the dialog it listens to is dismissed, with actionId choosing which
 * kind of activity it expects.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogDismissFinishListener implements DialogInterface.OnDismissListener {

    public final int actionId;
    /**
     * The runtime type must match actionId: 0 needs a PremiumActivity and any other value an
     * UpdateDialogActivity, or the cast in onDismiss throws ClassCastException.
     */
    public final Activity activity;

    public DialogDismissFinishListener(Activity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.actionId) {
            case 0: {
                PremiumActivity premiumActivity = (PremiumActivity)this.activity;
                // The result is set before finish() so the caller that started the premium screen
                // receives it.
                premiumActivity.setResult(-1);
                premiumActivity.finish();
                break;
            }
            default: {
                Activity updateActivity = (UpdateDialogActivity)this.activity;
                updateActivity.finish();
                break;
            }
        }
    }

}
