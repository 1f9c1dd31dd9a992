/*
 * Dismisses the dialog on click without touching any preference; the constructor ignores the
 * fragment it receives.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.content.DialogInterface;

class LbkeyInputMethodDialogFragment$2 implements DialogInterface.OnClickListener {
    LbkeyInputMethodDialogFragment$2(LbkeyInputMethodDialogFragment fragment) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
