/*
 * Shows a shadow while the page scrolls up and hides it otherwise, and only for a background image
 * that is not a pattern.
 */
package com.quadeno.labankey.themestore.customization;

import android.text.TextUtils;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.quadeno.inputmethod.labankey.R;

final class ScrollChangeListener implements NestedScrollView.OnScrollChangeListener
{
    final CustomizationActivity activity;
    View scrollShadow;

    ScrollChangeListener(CustomizationActivity activity)
    {
        this.activity = activity;
        scrollShadow = activity.findViewById(R.id.scroll_shadow);
    }

    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int y, int oldScrollX, int oldy)
    {
        CustomizationActivity customizationActivity = activity;
        // An equal y counts as not scrolling up, so the shadow is hidden.
        if(y < oldy)
        {
            // The shadow shows only when a background uri is set and it does not start with
            // "pattern".
            if(!TextUtils.isEmpty(customizationActivity.customization.bgUri) && !customizationActivity.customization.bgUri.startsWith("pattern"))
            {
                customizationActivity.animateViewVisibility(scrollShadow, true);
            }
        }
        else
        {
            customizationActivity.animateViewVisibility(scrollShadow, false);
        }
    }
}
