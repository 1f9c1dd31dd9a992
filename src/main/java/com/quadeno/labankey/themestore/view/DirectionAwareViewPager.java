/*
 * Decides once per gesture whether the parent may intercept touches. On down it blocks the parent.
 * After the finger passes the touch slop, it hands the gesture back to the parent if the movement
 * is mostly vertical, or keeps the parent blocked if it is mostly horizontal. downX, downY and
 * isDragging carry state across the events of one gesture and are reset on each down.
 */
package com.quadeno.labankey.themestore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.quadeno.inputmethod.labankey.themestore.view.AutoScrollViewPager;

/**
 * A ViewPager that automatically blocks vertical scrolling
 * if the gesture is more horizontal than vertical
 * and unblocks if the gesture is more vertical than horizontal.
 *
 */
public class DirectionAwareViewPager extends AutoScrollViewPager {

    public float downX;
    public float downY;

    public boolean isDragging = false;

    public final int touchSlop;

    public DirectionAwareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Distance in pixels, scaled for screen density, that a finger must move before the
        // gesture counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The direction is decided only once per gesture, and later moves skip this block.
                if (!isDragging) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;

                    // Example: with a slop of 8, dx=3 and dy=12 give a vertical drag, so the
                    // parent may intercept. With dx=12 and dy=3, the parent stays blocked.
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        isDragging = true;
                        if (getParent() != null) {
                            if (Math.abs(dy) > Math.abs(dx)) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                                // Returning true consumes this move without passing it to the
                                // pager, so the vertical move does not drag a page.
                                return true;
                            } else {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }

        // All other events, including moves after the direction is decided, reach the pager's own
        // handling.
        return super.dispatchTouchEvent(ev);
    }

}
