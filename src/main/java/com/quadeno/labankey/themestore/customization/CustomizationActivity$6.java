/*
 * A pre-draw listener on pagerView that fires once. It removes itself on the first pass and then
 * calls CustomizationActivity.onLayoutChanged.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.ViewTreeObserver;

class CustomizationActivity$6 implements ViewTreeObserver.OnPreDrawListener {
    final CustomizationActivity activity;

    CustomizationActivity$6(CustomizationActivity customizationActivity) {
        activity = customizationActivity;
    }

    public boolean onPreDraw() {
        activity.pagerView.getViewTreeObserver().removeOnPreDrawListener(this);
        CustomizationActivity.onLayoutChanged(activity);
        // False cancels the current draw pass, so drawing waits until the layout change has been
        // applied.
        return false;
    }
}
