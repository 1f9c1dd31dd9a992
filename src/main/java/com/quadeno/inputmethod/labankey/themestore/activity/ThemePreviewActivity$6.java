/*
 * Click listener that passes every tap to the activity's video controller as a toggle call.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

class ThemePreviewActivity$6 implements View.OnClickListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$6(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.videoController.toggle();
    }
}
