/*
 * A ViewPager that turns its own pages on a timer driven by Handler message 0. startAutoScroll
 * posts the first message. Each handled message scrolls one page with the scroller's duration
 * factor set to translationDuration, restores speedFactor, and posts again after interval plus the
 * scroll duration. A touch down pauses this cycle and the following up restarts it, while init
 * swaps the pager's internal scroller for a CustomDurationScroller through reflection so that
 * scroll speed can be changed.
 */
package com.quadeno.inputmethod.labankey.themestore.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    // auto scroll time in milliseconds, default is 1500
    long interval = 1500;

    // auto scroll direction
    final static int RIGHT = 1;
    final static int LEFT = 0;
    /**
     * LEFT moves toward lower page indices and RIGHT toward higher ones.
     */
    private int direction = RIGHT;

    // whether automatic cycle when auto scroll reaching the last or first item
    // default is true
    private boolean wrapAround = true;

    // whether stops auto scroll when touching, default is true
    private boolean stopOnTouch = true;

    private int pendingTarget = 0;

    // auto scroll with smoothScroll
    private boolean smoothScroll = true;

    // scroll duration factor used while auto scrolling
    double translationDuration = 1.0;

    // scroll duration factor used outside auto scrolling
    double speedFactor = 1.0;

    /**
     * Holds at most one pending message 0, because scheduleNext removes any queued one before
     * posting.
     */
    private Handler handler;

    /**
     * True while the timer loop should run; a touch down clears it.
     */
    private boolean autoScrolling = false;
    /**
     * Set when a touch paused scrolling, so a later up event knows to restart it.
     */
    private boolean touchPaused = false;
    private float lastTouchX = 0.f;
    private float lastTouchY = 0.f;

    CustomDurationScroller scroller = null;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        handler = new MyHandler(this);
        // replace the pager's scroller so that the scroll duration can be adjusted
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            // sInterpolator is read with a null receiver, so it is a static field, and reusing its
            // interpolator means only the scroll duration changes.
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            this.scroller = new CustomDurationScroller(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, this.scroller);
        } catch (Exception e) {
            // If reflection fails, the stock scroller stays in place and this.scroller stays null.
            e.printStackTrace();
        }
    }

    public final void startAutoScroll() {
        autoScrolling = true;
        // The first delay also covers one scroll duration scaled by both factors; with interval
        // 1500, both factors at 1.0 and a 250 ms duration, it comes to 1750 ms.
        long initialDelay = (long) (interval + (scroller.getDuration() / translationDuration) * speedFactor);
        scheduleNext(initialDelay);
    }

    public final void setDurationFactor(double translationDuration) {
        this.translationDuration = translationDuration;
    }

    /**
     * Removing first keeps repeated starts from stacking several timers.
     */
    private void scheduleNext(long delay) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Does nothing without an adapter or with fewer than two pages, and past either end it jumps
     * to the other end only when wrapAround is set. With five pages, on page 4 moving RIGHT the
     * target is 5 == count, so the pager goes to page 0.
     */
    public final void scrollToNext() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        if (adapter != null) {
            int count = adapter.getCount();
            if (count > 1) {
                int nextTarget;
                if (direction == LEFT)
                    nextTarget = currentItem - 1;
                else
                    nextTarget = currentItem + 1;

                if (nextTarget < 0) {
                    if (wrapAround)
                        setCurrentItem(count - 1, smoothScroll);
                } else if (nextTarget == count) {
                    if (wrapAround)
                        setCurrentItem(0, smoothScroll);
                } else {
                    setCurrentItem(nextTarget, smoothScroll);
                }
            }
        }
    }

    /**
     * With stopOnTouch set, a down during auto-scroll removes the pending step, and an up after
     * such a pause calls startAutoScroll, so the full initial delay runs again.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = MotionEventCompat.getActionMasked(ev);

        if(stopOnTouch){
            if(action == MotionEvent.ACTION_DOWN && autoScrolling){
                touchPaused = true;
                autoScrolling = false;
                handler.removeMessages(0);
            }else if(ev.getAction()==MotionEvent.ACTION_UP && touchPaused) {
                startAutoScroll();
            }
        }

        // Requested on every event so that parent views do not take over swipes meant for the
        // pager.
        getParent().requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(ev);
    }

    public final void setInterval(long interval) {
        this.interval = interval;
    }

    /** Whether auto scroll wraps from the last page to the first (and back). */
    public final void setLooping(boolean looping) {
        this.wrapAround = looping;
    }

    /** Whether a touch pauses auto scroll until the finger lifts. */
    public final void setStopOnTouch(boolean stopOnTouch) {
        this.stopOnTouch = stopOnTouch;
    }

    public final void setSmoothScroll(boolean isSmoothScroll) {
        this.smoothScroll = isSmoothScroll;
    }


    /**
     * Holds only a weak reference, so delayed messages still in the queue do not keep the view in
     * memory; after the view is collected, messages are ignored.
     */
    static class MyHandler extends Handler {

        private final WeakReference<AutoScrollViewPager> pagerRef;

        public MyHandler(AutoScrollViewPager pagerRef) {
            this.pagerRef = new WeakReference<AutoScrollViewPager>(pagerRef);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    AutoScrollViewPager presenter = pagerRef.get();
                    if (presenter != null) {
                        // translationDuration applies only to the automatic step, and the factor
                        // is set back to speedFactor so that manual swipes use their own speed.
                        presenter.scroller.setScrollDurationFactor(presenter.translationDuration);
                        presenter.scrollToNext();
                        presenter.scroller.setScrollDurationFactor(presenter.speedFactor);
                        presenter.scheduleNext(presenter.interval + presenter.scroller.getDuration());
                    }

                default:
                    break;
            }
        }
    }
}
