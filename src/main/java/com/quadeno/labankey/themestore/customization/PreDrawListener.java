/*
 * A one-shot pre-draw hook. It removes itself from the pager's tree observer, refreshes the
 * activity's layout, and returns false. Returning false cancels the current drawing pass, so the
 * next pass sees the new layout.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.ViewTreeObserver;

final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final CustomizationActivity activity;

    PreDrawListener(CustomizationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onPreDraw()
    {
        activity.pagerView.getViewTreeObserver().removeOnPreDrawListener(this);
        CustomizationActivity.refreshLayout(activity);
        return false;
    }
}
