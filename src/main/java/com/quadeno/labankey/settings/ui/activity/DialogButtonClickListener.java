/*
 * Dialog button handler whose behaviour is fixed by the actionId given at construction.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.DialogInterface;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {

    /**
     * Any value outside 0 to 2, negative ones included, takes the default branch and dismisses the
     * dialog passed to onClick.
     */
    public final int actionId;

    public DialogButtonClickListener(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Only the last variant dismisses the dialog itself; the others do nothing
        switch (this.actionId) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
