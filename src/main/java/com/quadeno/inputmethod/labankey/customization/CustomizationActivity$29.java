/*
 * Scroll listener that grows the page currently shown in the view switcher as the user scrolls.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;

import androidx.core.widget.NestedScrollView;

class CustomizationActivity$29 implements NestedScrollView.OnScrollChangeListener {
    CustomizationActivity this$0;
    final View val$footer;
    final NestedScrollView val$scrollView;
    final View val$title;

    CustomizationActivity$29(CustomizationActivity this$0, NestedScrollView scrollView, View title, View footer) {
        this.this$0 = this$0;
        this.val$scrollView = scrollView;
        this.val$title = title;
        this.val$footer = footer;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The space left for the page is the scroll view height minus the title and footer
        // heights.
        int offset = (this.val$scrollView.getHeight() - this.val$title.getHeight()) - this.val$footer.getHeight();
        View current = this.this$0.viewSwitcher.getCurrentView();
        // For example, a height of 1000 with a title of 100, a footer of 150 and scrollY 200 gives
        // 1000 - 100 - 150 + 200 = 950 pixels.
        current.getLayoutParams().height = offset + scrollY;
        // Setting the same params object again is what requests a new layout with the changed
        // height.
        current.setLayoutParams(current.getLayoutParams());
    }
}
