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
        // applies them. maxScrollX is the base class's scroll range: the child's width past the
        // inner width.
        maxScrollX = Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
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
