/*
 * Pre-draw hook that removes itself on its first call and then loads the preview video, so the
 * load happens once, just before the first frame.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.ViewTreeObserver;

class ThemePreviewActivity$5 implements ViewTreeObserver.OnPreDrawListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$5(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
        activity.loadVideo();
        // Returning false cancels the current drawing pass.
        return false;
    }
}
