package com.quadeno.inputmethod.labankey.themestore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The store's banner pager: an AutoScrollViewPager as tall as its tallest page (a plain
 * ViewPager fills its parent), so it fits inside scrolling lists.
 */
public class WrapContentHeightViewPager extends AutoScrollViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Banner page turns run slower than a swipe. */
    public final void setupScroller() {
        setDurationFactor(2);
    }

    /** The banners go round: after the last comes the first. */
    public final void setupPaging() {
        setLooping(true);
    }

    /** Touching a banner holds the auto scroll until the finger lifts. */
    public final void setupTouchListener() {
        setStopOnTouch(true);
    }
}
