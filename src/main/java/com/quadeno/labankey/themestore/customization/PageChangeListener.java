/*
 * On each page change, recolours the tab buttons so the button at the selected index uses the
 * selected colour and the rest use the unselected colour. It then shows or hides the page buttons
 * and refreshes the activity's layout.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.R;

final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
    /**
     * These are opaque ARGB colours for the selected and unselected tabs.
     */
    int selectedColor = 0xff007aff;
    final CustomizationActivity activity;
    int unselectedColor = 0xff8e8e93;

    PageChangeListener(CustomizationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position)
    {
        LinearLayout tabButtons = (LinearLayout)activity.findViewById(R.id.custom_tab_buttons);
        // The child index j is compared with the page position, so tabs must sit in page order.
        // Children that are not Buttons still count toward the index.
        for(int j = 0; j < tabButtons.getChildCount(); j++)
        {
            View view = tabButtons.getChildAt(j);
            if(view instanceof Button)
            {
                boolean selected;
                int color;
                if(position == j)
                {
                    selected = true;
                } else
                {
                    selected = false;
                }
                TextView textView = (Button)view;
                if(selected)
                {
                    color = selectedColor;
                } else
                {
                    color = unselectedColor;
                }
                // Index 1 of getCompoundDrawables is the top drawable. SRC_IN tints it to the
                // chosen colour, and the text gets the same colour.
                textView.getCompoundDrawables()[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                textView.getCompoundDrawables()[1].mutate();
                textView.setTextColor(selected ? selectedColor : unselectedColor);
            }
        }

        // The page buttons are shown only on page 1, and only while the button layout is already
        // visible. Every other page hides them.
        if(position == 1)
        {
            if(activity.findViewById(R.id.custom_button_layout).getVisibility() == View.VISIBLE)
            {
                CustomizationActivity.setPageButtonsVisible(activity, true);
            }
        } else
        {
            CustomizationActivity.setPageButtonsVisible(activity, false);
        }
        CustomizationActivity.refreshLayout(activity);
    }
}
