/*
 * Answers the theme pack screen's dialog by the type code. Type 0 saves the pack and closes the
 * screen through saveAndClose, and any other value closes it through finishWithoutConfirm. The
 * index of the pressed button is not read.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.DialogInterface;

public final class ThemePackDialogListener
        implements DialogInterface.OnClickListener {

    public final ThemePackActivity activity;

    public final int type;

    public ThemePackDialogListener(ThemePackActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                ThemePackActivity.saveAndClose(activity);
                break;
            default:
                ThemePackActivity.finishWithoutConfirm(activity);
                break;
        }
    }

}
