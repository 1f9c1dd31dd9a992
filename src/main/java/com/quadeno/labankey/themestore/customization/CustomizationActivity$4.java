/*
 * A one-shot pre-draw listener on the activity's pagerView. On the first pre-draw pass it
 * unregisters itself and calls CustomizationActivity.onLayoutChanged.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.ViewTreeObserver;

class CustomizationActivity$4 implements ViewTreeObserver.OnPreDrawListener {
    final CustomizationActivity activity;

    CustomizationActivity$4(CustomizationActivity customizationActivity) {
        activity = customizationActivity;
    }

    public boolean onPreDraw() {
        activity.pagerView.getViewTreeObserver().removeOnPreDrawListener(this);
        CustomizationActivity.onLayoutChanged(activity);
        // Returning false cancels this frame's drawing, so the layout update takes effect before
        // anything is drawn.
        return false;
    }
}
