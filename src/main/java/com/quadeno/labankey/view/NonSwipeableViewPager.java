/*
 * ViewPager whose user swiping is off by default and which can advance pages on a timer. The touch
 * overrides pass events to ViewPager only when swiping is enabled. startAutoScroll posts a task on
 * the instance Handler that moves to the next page and reposts itself; stopAutoScroll or detaching
 * from the window clears it. setScrollDuration uses reflection to swap the pager's private
 * scroller for one with a fixed duration.
 */
package com.quadeno.labankey.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NonSwipeableViewPager extends ViewPager{

    private boolean swipeEnabled = false;
    /**
     * Delay in ms between automatic page changes; setLongInterval raises it to 6000 and nothing
     * lowers it back.
     */
    int slideInterval = 2000;
    Handler handler = new Handler();

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled){
        this.swipeEnabled = swipeEnabled;
    }

    public void setScrollDuration(int duration){
        try {
            Field sField = ViewPager.class.getDeclaredField("mScroller");
            sField.setAccessible(true);
            Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolatorField.setAccessible(true);
            // Reuses ViewPager's own static interpolator so only the duration changes; if either
            // field is missing, the exception is printed and the default scroller stays.
            Scroller scroller = new CustomScroller(getContext(), (Interpolator) sInterpolatorField.get(null), duration);
            sField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLongInterval() {
        slideInterval = 6000;
    }

    private Runnable autoScrollTask = new Runnable() {
        public void run() {
            int current = getCurrentItem();
            // Wraps from the last page to the first; with 3 pages the order is 0, 1, 2, 0.
            int next = current >= (getAdapter().getCount() - 1) ? 0 : (current + 1);
            setCurrentItem(next);
            // Reposts itself, so it keeps running until stopAutoScroll clears the handler.
            handler.postDelayed(autoScrollTask, slideInterval);
        }
    };

    public void startAutoScroll() {
        // Clearing first keeps at most one pending task; the first change comes after 4000 ms and
        // later ones after slideInterval.
        stopAutoScroll();
        handler.postDelayed(autoScrollTask, 4000);
    }

    public void stopAutoScroll() {
        // Removes every callback and message posted to this view's handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Swiping between pages only when enabled
        if(swipeEnabled){
            return super.onInterceptTouchEvent(event);
        }else{
            // Returning false leaves the events to the children, so pages change only through
            // setCurrentItem.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swiping between pages only when enabled
        if(swipeEnabled){
            return super.onTouchEvent(event);
        }else{
            return false;
        }
    }

    static class CustomScroller extends Scroller {
        private int duration;

        public CustomScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
