/*
 * Handles a click by asking the given frame layout to stop its ancestor views from intercepting
 * touch events.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;
import android.widget.FrameLayout;

class DisallowInterceptClickListener implements View.OnClickListener {
    private FrameLayout layout;

    DisallowInterceptClickListener(ThemePreviewActivity activity, FrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.requestDisallowInterceptTouchEvent(true);
    }
}
