/*
 * Click listener that ignores the clicked view and calls ThemePreviewActivity.access$4600 with the
 * activity given to its constructor.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

class ThemePreviewActivity$8 implements View.OnClickListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$8(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ThemePreviewActivity.access$4600(this.activity);
    }
}
