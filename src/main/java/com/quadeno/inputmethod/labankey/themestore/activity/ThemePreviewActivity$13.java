/*
 * Dialog click listener whose handler does nothing for any button; it keeps a reference to the
 * activity.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.DialogInterface;

class ThemePreviewActivity$13 implements DialogInterface.OnClickListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$13(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

    }
}
