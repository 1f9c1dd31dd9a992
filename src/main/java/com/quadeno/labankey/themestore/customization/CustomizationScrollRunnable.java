package com.quadeno.labankey.themestore.customization;

import androidx.core.widget.NestedScrollView;

/**
 * Scrolls the given view down by densityDpi times 64 pixels. Every type value takes the same path.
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
                // At densityDpi 420 this is 26,880 pixels, which normally carries the view to the
                // end of its content.
                int distance0 = activity.getResources().getDisplayMetrics().densityDpi * 64;
                scrollView.scrollBy(0, distance0);
                break;
            default:
                int distance1 = activity.getResources().getDisplayMetrics().densityDpi * 64;
                scrollView.scrollBy(0, distance1);
                break;
        }
    }

}
