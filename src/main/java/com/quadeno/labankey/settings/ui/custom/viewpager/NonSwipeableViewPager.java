/*
 * Pages that ignore touch swipes unless swipe is turned on, so pages normally change only through
 * code, and that can step through pages on their own. Automatic stepping posts a runnable on the
 * per-instance handler. The first step comes 4000 ms after startAutoSlide, later ones every
 * slideInterval ms, wrapping from the last page back to the first. stopAutoSlide, which also runs
 * on detach, cancels it. injectCustomScroller swaps ViewPager's internal scroller for a
 * fixed-duration one.
 */
package com.quadeno.labankey.settings.ui.custom.viewpager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NonSwipeableViewPager extends ViewPager {
    // true if we want swipe able, false otherwise
    private boolean swipeEnabled = false;
    /**
     * Milliseconds between automatic steps after the first; the runnable reads it on each repost,
     * so setLongInterval takes effect from the next step.
     */
    int slideInterval = 2000;
    Handler handler = new Handler();
    private Runnable autoSlide = new Runnable() {
        @Override
        public void run() {
            // Wraps to page 0 after the last page: with 3 pages, 2 goes to 0 and 0 goes to 1; an
            // adapter must be set before auto sliding starts.
            setCurrentItem(getCurrentItem() >= getAdapter().getCount() - 1 ? 0 : getCurrentItem() + 1);
            handler.postDelayed(this, slideInterval);
        }
    };

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoSlide();
        super.onDetachedFromWindow();
    }

    /**
     * Enable or disable swipe
     *
     * @param enabled true is enabled, false otherwise
     */
    public final void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public final void setLongInterval() {
        slideInterval = 6000;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't intercept events if swipe disabled
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Don't handle touches if swipe disabled
        if (swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public final void startAutoSlide() {
        // Clears any pending step first so repeated calls never run two loops at once.
        stopAutoSlide();
        handler.postDelayed(autoSlide, 4000);
    }

    public final void stopAutoSlide() {
        handler.removeCallbacksAndMessages(null);
    }

    public final void injectCustomScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            NonSwipeableViewPager$CustomScroller scroller = new NonSwipeableViewPager$CustomScroller(this, getContext(), (Interpolator) sInterpolator.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
