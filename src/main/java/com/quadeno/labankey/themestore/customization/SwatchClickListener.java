/*
 * Forwards a swatch tap to the activity's swatch picker, using the view's Integer tag as the item
 * to select.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;

final class SwatchClickListener implements View.OnClickListener
{
    final CustomizationActivity activity;

    SwatchClickListener(CustomizationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Each swatch view must carry an Integer tag, or this cast fails.
        Integer tag = (Integer)view.getTag();
        activity.swatchPicker.selectItem(tag);
    }
}
