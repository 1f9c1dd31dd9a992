package com.quadeno.labankey.settings.ui.custom.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that records its last horizontal scroll position and clamps
 * over-scrolling to a maximum horizontal offset.
 */

public class HorizontalScrollTrackingView extends HorizontalScrollView {
    private int scrollX;
    private int maxScrollX;

    public HorizontalScrollTrackingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Horizontal positions beyond maxScrollX are replaced by maxScrollX before the base class
        // applies them.
        if (scrollX <= maxScrollX) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        } else {
            super.onOverScrolled(maxScrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // Stores the position after the base class has handled the change.
        this.scrollX = scrollX;
    }
}
