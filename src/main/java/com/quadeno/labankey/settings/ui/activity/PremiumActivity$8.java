/*
 * However the dialog closes, the premium screen finishes and reports RESULT_OK (-1) to the
 * activity that started it for a result.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.DialogInterface;

class PremiumActivity$8 implements DialogInterface.OnDismissListener {
    final PremiumActivity activity;

    PremiumActivity$8(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
