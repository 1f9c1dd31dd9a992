/*
 * Page-change listener that highlights the tab button for the selected page and updates related
 * state. Buttons are matched to pages by their child index in the container.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

class CustomizationActivity$35 extends ViewPager.SimpleOnPageChangeListener {
    CustomizationActivity this$0;
    /**
     * ARGB ints for the blue highlight and the gray used for inactive tabs.
     */
    int selectedColor = -16745729;
    int unselectedColor = -7434605;

    CustomizationActivity$35(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onPageSelected(int position) {
        LinearLayout layout = (LinearLayout) this.this$0.findViewById(2131362325);
        for (int i = 0; i < layout.getChildCount(); i++) {
            boolean isSelected;
            int color;
            View child = layout.getChildAt(i);
            // A child counts as selected only when its index equals the page position.
            if (position == i) {
                isSelected = true;
            } else {
                isSelected = false;
            }
            // Children that are not Buttons are skipped but still use up an index.
            if (child instanceof Button) {
                Button btn = (Button) child;
                if (isSelected) {
                    color = this.selectedColor;
                } else {
                    color = this.unselectedColor;
                }
                // Index 1 of getCompoundDrawables is the top drawable; SRC_IN tints the icon with
                // the chosen color.
                btn.getCompoundDrawables()[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                btn.getCompoundDrawables()[1].mutate();
                if (isSelected) {
                    color = this.selectedColor;
                } else {
                    color = this.unselectedColor;
                }
                btn.setTextColor(color);
            }
        }
        // On page 1, access$3900(true) is called only if that view is VISIBLE (0); on page 1 with
        // the view hidden, nothing is called; every other page passes false.
        if (position == 1) {
            if (this.this$0.findViewById(2131362302).getVisibility() == 0) {
                CustomizationActivity.access$3900(this.this$0, true);
            }
        } else {
            CustomizationActivity.access$3900(this.this$0, false);
        }
        // access$6700 runs after each page change.
        CustomizationActivity.access$6700(this.this$0);
    }
}
