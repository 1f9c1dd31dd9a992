/*
 * A horizontally scrolling strip of text tabs, one per ViewPager page, that keeps the selected tab
 * in step with the pager and scrolls it to the centre. setViewPager binds a pager, registers this
 * view as its page listener and builds the tabs from the adapter's page titles. Tab taps and page
 * changes both end in selectTab. selectTab marks the chosen tab, sets the pager's current item and
 * posts a centring scroll. At most one scroll is pending at a time; it is removed on detach and
 * posted again on attach. onMeasure caps each tab's width, and TabView reads that cap when it
 * measures itself.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.view.IcsLinearLayout;
import com.quadeno.labankey.view.PageIndicator;

/**
 * An indicator to go with a {@link ViewPager}, which lays out one tab per page
 * horizontally.
 */
public class TabIndicator extends HorizontalScrollView implements PageIndicator {
    private static final CharSequence emptyTitle = "";
    private final IcsLinearLayout tabStrip;
    ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private int selectedIndex;
    /**
     * The per-tab width cap set in onMeasure; -1 means no cap. TabView reads it directly.
     */
    int maxTabWidth;
    /**
     * The single posted centring scroll. It is cleared once it runs, so a non-null value means a
     * scroll is still owed.
     */
    private Runnable pendingScroll;
    TabIndicator.OnTabReselectedListener reselectedListener;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            int oldSelected = TabIndicator.this.viewPager.getCurrentItem();
            int newSelected = tabView.getIndex();
            TabIndicator.this.viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && reselectedListener != null) {
                // OnTabReselectedListener declares no callback to invoke.
            }
        }
    };

    public TabIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new IcsLinearLayout(context);
        addView(tabStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMeasure(int origWidthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(origWidthMeasureSpec);
        // Fill the viewport only for an exact width, so the tabs stretch to the full width of the
        // strip.
        setFillViewport(widthMode == MeasureSpec.EXACTLY);

        final int childCount = tabStrip.getChildCount();
        // Caps a tab at 40% of the width when there are three or more tabs, and at half when there
        // are two. For example, a width of 1000 gives 400 for three tabs and 500 for two. With one
        // tab or an unspecified width there is no cap.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY ||
                widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(origWidthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(origWidthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        int oldWidth = getMeasuredWidth();
        super.onMeasure(origWidthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();

        // A change in exact width moves the tab positions, so the selected tab is centred again.
        if (widthMode == MeasureSpec.EXACTLY && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            selectTab(selectedIndex);
        }
    }

    private void scheduleScrollToTab(int position) {
        // The tab view is read now, so the posted task scrolls to this tab even if other tabs are
        // added later.
        final View tabView = tabStrip.getChildAt(position);
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        pendingScroll = () -> scrollToTab(tabView);
        post(pendingScroll);
    }

    /** Scrolls the strip so the tab is centred (used by the posted scroll task). */
    static void scrollToTab(TabIndicator indicator, View tabView) {
        indicator.scrollToTab(tabView);
    }

    private void scrollToTab(View tabView) {
        // Puts the tab's centre at the centre of the strip. For example, a tab at left 600 and
        // width 200 in an 800-wide strip gives 600 - 300 = 300.
        final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
        smoothScrollTo(scrollPos, 0);
        pendingScroll = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow removed the posted task, so it is posted again here if it had not
        // yet run.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(
            int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(
                    position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    public final void setViewPager(ViewPager view) {
        // Rebinding the same pager is a no-op; otherwise the old pager stops reporting to this
        // view. Throws if the new pager has no adapter.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.setOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * Rebuilds every tab from the adapter. A null title becomes an empty string. Each tab gets
     * zero width and weight 1, so the tabs share the strip equally.
     */
    private void populateTabs() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = emptyTitle;
            }
            final TabView tabView = new TabView(this, getContext());
            tabView.index = i;
            tabView.setFocusable(true);
            tabView.setOnClickListener(tabClickListener);

            tabView.setText(title);
            tabView.setTextColor(Color.BLACK);
            tabView.setAllCaps(true);
            tabView.setGravity(Gravity.CENTER);
            tabView.setBackgroundResource(R.drawable.bg_tab_layout);
            float ratio = SettingsValues.getZoomRatio(getContext()
                    .getResources().getConfiguration().orientation);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabView.getTextSize() * ratio);
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1f
            ));
        }
        // Clamps the old selection to the new page count. For example, index 5 with 3 pages
        // becomes 2, and with 0 pages it becomes 0.
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
        selectTab(selectedIndex);
        requestLayout();
    }

    /**
     * Throws if no pager is bound. It also sets the pager's current item, so tab taps and
     * re-measuring both move the pager. Only the matching tab gets selected and scrolled to, so a
     * position outside the tab range clears every selection.
     */
    private void selectTab(int position) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = position;
        viewPager.setCurrentItem(position);
        final int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabStrip.getChildAt(i);
            final boolean isSelected = i == position;
            child.setSelected(isSelected);
            if (isSelected) {
                scheduleScrollToTab(position);
            }
        }
    }

    public interface OnTabReselectedListener {}

    class TabView extends TextView {
        int index;
        final TabIndicator indicator;

        public TabView(TabIndicator owner, Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            indicator = owner;
        }

        @Override
        public void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec) {
            super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);
            // Measures once at the natural width, then again at exactly the cap only if the
            // natural width exceeds it.
            if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, MeasureSpec.EXACTLY),
                        origHeightMeasureSpec);
            }
        }

        public final int getIndex() {
            return index;
        }
    }
}
