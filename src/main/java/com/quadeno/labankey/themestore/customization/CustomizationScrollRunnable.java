package com.quadeno.labankey.themestore.customization;

import androidx.core.widget.NestedScrollView;

/**
 * Scrolls the given view down by 64 density-independent pixels. Every type value takes the same path.
 */
public final class CustomizationScrollRunnable implements Runnable {

    public final CustomizationActivity activity;

    public final NestedScrollView scrollView;

    public final int type;

    public CustomizationScrollRunnable(CustomizationActivity activity, NestedScrollView scrollView, int type) {
        this.type = type;
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                // At density 2.625 (420 dpi) this is 168 pixels.
                int distance0 = (int) (activity.getResources().getDisplayMetrics().density * 64);
                scrollView.scrollBy(0, distance0);
                break;
            default:
                int distance1 = (int) (activity.getResources().getDisplayMetrics().density * 64);
                scrollView.scrollBy(0, distance1);
                break;
        }
    }

}
