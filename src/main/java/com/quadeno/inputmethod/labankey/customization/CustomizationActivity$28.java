/*
 * Runnable that scrolls the captured NestedScrollView down by 64 density-independent pixels,
 * converted to pixels.
 */
package com.quadeno.inputmethod.labankey.customization;

import androidx.core.widget.NestedScrollView;

class CustomizationActivity$28 implements Runnable {
    CustomizationActivity this$0;
    /**
     * The int cast truncates: at density 1.33, 64 × 1.33 = 85.12, so the view scrolls 85 pixels.
     */
    final NestedScrollView val$scrollView;

    CustomizationActivity$28(CustomizationActivity this$0, NestedScrollView nestedScrollView) {
        this.this$0 = this$0;
        this.val$scrollView = nestedScrollView;
    }

    @Override
    public void run() {
        // The scroll distance scales with density: on a 480 dpi screen, 64 × 3 gives 192
        // pixels.
        this.val$scrollView.scrollBy(0, (int) (64 * this.this$0.getResources().getDisplayMetrics().density));
    }
}
