/*
 * Positive button of the discard dialog: it closes the editor without saving by calling
 * superOnBackPressed, which skips the confirmation onBackPressed would show again.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.DialogInterface;

class ThemePackActivity$3 implements DialogInterface.OnClickListener {
    final ThemePackActivity activity;

    ThemePackActivity$3(ThemePackActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.superOnBackPressed();
    }
}
