/*
 * Dialog button listener that closes the dialog it receives on any click and does nothing else.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.content.DialogInterface;

import com.quadeno.labankey.view.CustomDialog;

class NewThemeStoreAdapter$12 implements DialogInterface.OnClickListener {
    private CustomDialog dialog;

    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        // Dismisses the clicked dialog whichever button was pressed.
        dialog.dismiss();
    }
}
