/*
 * Handles dialog clicks by an action code: 0 dismisses the dialog, and 1, 2 or any other value do
 * nothing here.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int action;

    public DialogDismissListener(int action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(action) {
            case 0:
                dialog.dismiss();
                break;
            // ThemeDetailMenuListener uses action 2 for report item taps, so picking a reason
            // neither submits nor dismisses through this listener.
            case 1: break;
            case 2: break;
        }
    }
}
