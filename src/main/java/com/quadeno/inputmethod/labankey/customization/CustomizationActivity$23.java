/*
 * Runnable that scrolls the captured NestedScrollView vertically by 64 times the screen's
 * densityDpi.
 */
package com.quadeno.inputmethod.labankey.customization;

import androidx.core.widget.NestedScrollView;

class CustomizationActivity$23 implements Runnable {
    CustomizationActivity this$0;
    /**
     * The scroll view is captured when the runnable is built, so run can be called later without a
     * lookup.
     */
    final NestedScrollView val$scrollView;

    CustomizationActivity$23(CustomizationActivity this$0, NestedScrollView nestedScrollView) {
        this.this$0 = this$0;
        this.val$scrollView = nestedScrollView;
    }

    @Override
    public void run() {
        this.val$scrollView.scrollBy(0, 64 * this.this$0.getResources().getDisplayMetrics().densityDpi);
    }
}
