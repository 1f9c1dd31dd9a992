/*
 * A one-shot pre-draw hook. It unregisters itself from the pager's tree observer, has the activity
 * refresh its layout, and returns false. Returning false cancels the current drawing pass, so the
 * next pass uses the refreshed layout.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.ViewTreeObserver;

final class FirstDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final CustomizationActivity activity;

    FirstDrawListener(CustomizationActivity activity)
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
