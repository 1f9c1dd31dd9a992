/*
 * Frame that shows one child at a time by index and hides the rest with GONE. Each switch is
 * reported through a ViewPager page-change listener.
 */
package com.quadeno.labankey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows one child at a time, chosen by index.
 */
public class MultiViewSwitcher extends FrameLayout {
    /**
     * Index last passed to showChild; it is not checked against the child count.
     */
    private int currentIndex = 0;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public MultiViewSwitcher(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        requestDisallowInterceptTouchEvent(false);
    }

    public View getCurrentView(){
        // Returns null when the stored index is out of range.
        return getChildAt(currentIndex);
    }

    public void showChild(int newIndex) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // An index that matches no child hides every child.
            getChildAt(i).setVisibility(i == newIndex ? VISIBLE : GONE);
        }
        currentIndex = newIndex;

        if(pageChangeListener != null){
            // Only onPageSelected is called; the other page callbacks never fire from here.
            pageChangeListener.onPageSelected(newIndex);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener){
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // After inflation, only the first child is shown.
        showChild(0);
    }
}
