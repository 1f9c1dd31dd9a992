/*
 * A frame that shows one child at a time and hides the rest with GONE. Each switch is reported
 * through a ViewPager page-change listener, so callers can treat it like a pager. After inflation,
 * the first child is shown.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class MultiViewSwitcher extends FrameLayout {
    private int currentIndex = 0;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public MultiViewSwitcher(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        requestDisallowInterceptTouchEvent(false);
    }

    public final void setPageChangeListener(ViewPager.OnPageChangeListener listener){
        pageChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showChild(0);
    }

    public final void showChild(int position){
        // If the position is outside the child range, every child is hidden and getCurrentView
        // returns null.
        for(int i = getChildCount() - 1; i >= 0;i--){
            getChildAt(i).setVisibility(position == i ? VISIBLE : GONE);
        }
        currentIndex = position;
        if(pageChangeListener != null){
            // Only onPageSelected is called, with the same position that was just shown.
            pageChangeListener.onPageSelected(position);
        }
    }

    public final View getCurrentView(){
        return getChildAt(currentIndex);
    }
}
