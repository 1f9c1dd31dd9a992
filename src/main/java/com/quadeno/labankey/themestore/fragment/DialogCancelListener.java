package com.quadeno.labankey.themestore.fragment;

import android.content.DialogInterface;

/**
 * The cancel button of the detail card's dialogs: closes the dialog.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final int type;

    public DialogCancelListener(int type) {
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
