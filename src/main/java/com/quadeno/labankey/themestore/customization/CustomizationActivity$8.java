/*
 * Keeps the tab heading in step with the options pager. On each page selection it tints every
 * Button in the heading row, both its top drawable and its text, with the selected or unselected
 * colour. It shows the switcher only on page 1 and only while border_switcher is visible, hides it
 * on every other page, and then calls onLayoutChanged.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.R;

class CustomizationActivity$8 extends ViewPager.SimpleOnPageChangeListener {
    final CustomizationActivity activity;
    int selectedColor = -16745729;
    int unselectedColor = -7434605;

    CustomizationActivity$8(CustomizationActivity customizationActivity) {
        activity = customizationActivity;
    }

    public void onPageSelected(int position) {
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.group_opts_tab_heading);
        for (int j = 0; j < tabs.getChildCount(); j++) {
            View tab = tabs.getChildAt(j);
            if (tab instanceof Button) {
                // Tabs are matched by child index, so the heading's child order must match the
                // page order. Children that are not Buttons still count toward the index.
                boolean selected = position == j;
                Button tabBtn = (Button) tab;
                // Index 1 of getCompoundDrawables is the top drawable, so each tab Button needs
                // one.
                tabBtn.getCompoundDrawables()[1].setColorFilter(selected ? selectedColor : unselectedColor, PorterDuff.Mode.SRC_IN);
                tabBtn.getCompoundDrawables()[1].mutate();
                tabBtn.setTextColor(selected ? selectedColor : unselectedColor);
            }
        }

        // On page 1, a border_switcher that is not visible leaves the switcher unchanged instead
        // of hiding it.
        if (position == 1) {
            if (activity.findViewById(R.id.border_switcher).getVisibility() == View.VISIBLE)
                CustomizationActivity.setSwitcherVisible(activity, true);
        } else
            CustomizationActivity.setSwitcherVisible(activity, false);
        CustomizationActivity.onLayoutChanged(activity);
    }
}
