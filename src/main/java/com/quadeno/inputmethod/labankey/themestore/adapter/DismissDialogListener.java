/*
 * Closes the stored custom dialog, not the dialog passed to the click callback, when its button is
 * pressed.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.content.DialogInterface;

import com.quadeno.labankey.view.CustomDialog;

class DismissDialogListener implements DialogInterface.OnClickListener {
    CustomDialog dialog;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
