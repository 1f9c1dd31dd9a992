/*
 * Scroller that ignores the duration ViewPager asks for and always animates page scrolls over 700
 * ms.
 */
package com.quadeno.labankey.settings.ui.custom.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class NonSwipeableViewPager$CustomScroller extends Scroller {
    final NonSwipeableViewPager pager;
    private int duration = 700;

    public NonSwipeableViewPager$CustomScroller(NonSwipeableViewPager nonSwipeableViewPager, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.pager = nonSwipeableViewPager;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration parameter is dropped in favor of the field, so every scroll, short or long,
        // takes the same time.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
