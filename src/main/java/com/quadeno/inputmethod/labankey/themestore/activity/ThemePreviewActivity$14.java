package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.DialogInterface;

/**
 * Dialog click listener that dismisses the dialog whichever button is pressed, without calling
 * into the activity.
 */
class ThemePreviewActivity$14 implements DialogInterface.OnClickListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$14(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
