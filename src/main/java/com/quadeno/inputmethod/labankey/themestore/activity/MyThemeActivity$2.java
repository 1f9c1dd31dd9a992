/*
 * Listener for the message dialog's positive button. Its constructor and onClick are empty, so a
 * click only closes the dialog.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.DialogInterface;

class PositiveButtonListener implements DialogInterface.OnClickListener {
    PositiveButtonListener(MyThemeActivity a) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
