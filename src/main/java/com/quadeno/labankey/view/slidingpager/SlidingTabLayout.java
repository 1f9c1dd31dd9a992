/*
 * A horizontally scrolling tab bar kept in step with a ViewPager. setViewPager fills the inner
 * SlidingTabStrip with one tab view per adapter page, built by the TabProvider if one is set or
 * else as a TextView from the page title, and registers InternalViewPagerListener. As pages
 * scroll, that listener passes position and offset both to the strip, for drawing the indicator,
 * and to scrollToTab, which scrolls the bar to keep the current tab in view. Tab clicks go through
 * onTabClicked, which notifies the OnTabClickListener and then switches the pager. Set the
 * provider and listener before setViewPager, because tabs are built only there.
 */
package com.quadeno.labankey.view.slidingpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.NoteTouchListener;
import com.quadeno.labankey.MainTabProvider;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, a layout file is created which includes this view. Then in the onCreate method
 * of the Activity or the onCreateView of the Fragment, set the adapter to be used by the ViewPager:
 * <pre>
 * mSlidingPagerLayout.setViewPager(mViewPager);
 * </pre>
 *
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public static final int DEFAULT_TAB_INDEX = 0;
    /**
     * Supplies the colors drawn for the tab indicator.
     */
    public interface TabColorizer {

    }

    /**
     * Provides the views used as tab indicators of {@link SlidingTabLayout}.
     */
    public interface TabProvider {
        /**
         * @return the view will be used as tab indicator
         */
        View createTabView(SlidingTabStrip tabStrip, int position);
    }


    /**
     * Notified when a tab of {@link SlidingTabLayout} is clicked.
     */
    public interface OnTabClickListener {
        /**
         * Receives the index of the tapped tab within the strip and is called before the pager
         * switches to that page.
         */
        void onTabClick(int position);
    }


    /**
     * The gap kept before the selected tab while scrolling, in dp; at density 2 it becomes 48px in
     * scrollOffset.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    /**
     * Default horizontal padding in dp for each tab, applied only when there are four or more
     * tabs.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    /**
     * The only child of this scroll view and the holder of every tab view; TabItemTouchListener
     * and onStripTouch also reach it to update the pressed highlight.
     */
    protected final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Kept so setViewPager can detach it from the old pager when it rebinds.
     */
    private InternalViewPagerListener pageChangeListener;

    /**
     * Read only inside setViewPager; when null, each tab is built as a plain TextView.
     */
    private TabProvider tabProvider;
    private OnTabClickListener tabClickListener;
    /**
     * Null when the styled flag at index 0 is false, and then setViewPager attaches no click
     * listener to the tabs.
     */
    private InternalTabClickListener internalTabClickListener;

    /**
     * Pixel gap left before the selected tab; the value -1 switches scrollToTab to centering the
     * tab, but the constructor always sets it from TITLE_OFFSET_DIPS.
     */
    private int scrollOffset;
    private int tabPaddingHorizontal;
    /**
     * Stored in pixels, so it is applied with COMPLEX_UNIT_PX.
     */
    private float tabTextSize;
    /**
     * Zero means no minimum width is set on the default TextView tabs.
     */
    private int tabMinWidth;

    private ColorStateList tabTextColors;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);

        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        final Resources res = getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        final float density = metrics.density;
        // Default of 16sp converted to pixels, used when the styled text size at index 4 is
        // absent.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, metrics);

        // The styleable values are read by index: 0 is the internal click flag, 1 the text colors,
        // 2 the horizontal padding, 3 the minimum width and 4 the text size.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout, 0, 0);
        final ColorStateList tabTextColors = a.getColorStateList(1);
        textSize = a.getDimension(4, textSize);
        int tabPaddingHorizontal = a.getDimensionPixelSize(2, (int) (TAB_VIEW_PADDING_DIPS * density));
        int tabMinWidth = a.getDimensionPixelSize(3, (int) (0 * density));
        boolean useInternalClickListener = a.getBoolean(0, true);
        a.recycle();

        this.scrollOffset = (int) (TITLE_OFFSET_DIPS * density);
        // With no color attribute, every tab state uses one nearly opaque black.
        this.tabTextColors = tabTextColors == null ? ColorStateList.valueOf(0xFC000000) : tabTextColors;
        this.tabTextSize = textSize;
        this.tabPaddingHorizontal = tabPaddingHorizontal;
        this.tabMinWidth = tabMinWidth;

        this.internalTabClickListener = useInternalClickListener ? new InternalTabClickListener() : null;

        // The strip reads its indicator attributes from the same attrs.
        tabStrip = new SlidingTabStrip(context, attrs);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setOnTouchListener(new NoteTouchListener(this, 1));
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // When the bounds change, tab positions and widths may have moved, so the bar re-scrolls
        // to the pager's current tab with zero offset.
        if (changed && this.viewPager != null) {
            scrollToTab(0, this.viewPager.getCurrentItem());
        }
    }

    /**
     * Clears the pressed-tab highlight when a touch on the strip ends; every other action is
     * ignored.
     */
    public static void onStripTouch(SlidingTabLayout slidingTabLayout, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            slidingTabLayout.tabStrip.clearIndicator();
        }
    }

    /**
     * Set the custom {@link TabProvider} which can provide customized tab indicator view.
     */
    public final void setTabProvider(MainTabProvider tabProvider) {
        // Takes effect only for tabs built by a later setViewPager call.
        this.tabProvider = tabProvider;
    }

    public final void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Set the {@link ViewPager} associated with this {@link SlidingTabLayout}.
     */
    public final void setViewPager(ViewPager viewPager) {
        // Old tabs are removed and the old listener is detached first, so rebinding leaves neither
        // duplicate tabs nor a stale listener moving this bar.
        final SlidingTabStrip tabStrip = this.tabStrip;
        tabStrip.removeAllViews();
        if (this.viewPager != null && this.pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
        }
        this.pageChangeListener = null;
        this.viewPager = viewPager;
        // With a null pager or one that has no adapter, the strip stays empty and no listener is
        // registered.
        if (viewPager != null && viewPager.getAdapter() != null) {
            this.pageChangeListener = new InternalViewPagerListener();
            viewPager.addOnPageChangeListener(this.pageChangeListener);
            PagerAdapter adapter = this.viewPager.getAdapter();
            if (adapter != null) {
                final int adapterCount = adapter.getCount();
                for (int i = 0; i < adapterCount; i++) {
                    final View tabView;
                    if (tabProvider != null) {
                        // The provider may inflate the view itself, but the view is added to the
                        // strip here, further down.
                        tabView = this.tabProvider.createTabView(tabStrip, i);
                    } else {
                        CharSequence pageTitle = adapter.getPageTitle(i);
                        TextView textView = new TextView(this.getContext());
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(pageTitle);
                        textView.setTextColor(tabTextColors);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                        if (tabMinWidth > 0) {
                            textView.setMinWidth(tabMinWidth);
                        }
                        tabView = textView;
                    }

                    if (tabView != null) {
                        // Attached before the layout params are set, so every tab shares one
                        // listener instance.
                        if (this.internalTabClickListener != null) tabView.setOnClickListener(this.internalTabClickListener);
                        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        lp.gravity = Gravity.CENTER;
                        // With fewer than four tabs, each tab gets weight 1 and width 0 so the
                        // tabs split the width equally, for example 100px each for 3 tabs in
                        // 300px; with four or more, tabs wrap their content, get padding, and the
                        // bar scrolls.
                        if (adapterCount < 4) {
                            lp.weight = 1.0f;
                            lp.width = 0;
                        } else {
                            tabView.setPadding(tabPaddingHorizontal, 0, tabPaddingHorizontal, 0);
                        }

                        tabView.setLayoutParams(lp);
                        tabStrip.addView(tabView);
                        // Every tab gets its own touch listener, which drives the pressed
                        // highlight for its index.
                        tabView.setOnTouchListener(new TabItemTouchListener(this, i));
                        // Only the pager's current page starts out selected; onPageSelected
                        // handles later changes.
                        if (i == this.viewPager.getCurrentItem()) {
                            tabView.setSelected(true);
                        }
                    } else {
                        // A null tab is treated as an error instead of being skipped, which keeps
                        // tab indices aligned with page indices.
                        throw new IllegalStateException("tabView is null.");
                    }
                }
            }
        }

    }

    /**
     * Scrolls the bar so the tab at position, shifted by positionOffset toward the next tab, sits
     * scrollOffset pixels from the start edge, or is centered when scrollOffset is -1. An empty
     * strip or an out-of-range position does nothing.
     */
    final void scrollToTab(float positionOffset, int position) {
        SlidingTabStrip slidingTabStrip = this.tabStrip;
        final int tabStripChildCount = slidingTabStrip.getChildCount();
        if (tabStripChildCount != 0 && position >= 0 && position < tabStripChildCount) {
            boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
            View selectedChild = slidingTabStrip.getChildAt(position);
            final int selectedWidth = selectedChild == null ? 0 : selectedChild.getWidth();
            final int selectedMargins;
            if (selectedChild == null) {
                selectedMargins = 0;
            } else {
                ViewGroup.MarginLayoutParams selectedParams = (ViewGroup.MarginLayoutParams) selectedChild.getLayoutParams();
                selectedMargins = MarginLayoutParamsCompat.getMarginStart(selectedParams) + MarginLayoutParamsCompat.getMarginEnd(selectedParams);
            }
            // The delta is a fraction of the tab's full width including margins: a 200px tab
            // without margins at offset 0.25 gives 50px.
            int scrollDelta = (int) ((selectedWidth + selectedMargins) * positionOffset);
            int extraOffset;
            if (this.scrollOffset == -1) {
                // Scroll center
                if (0.0f < positionOffset && positionOffset < 1.0f) {
                    View nextChild = slidingTabStrip.getChildAt(position + 1);
                    final int nextWidth = nextChild == null ? 0 : nextChild.getWidth();
                    final int halfScreen = selectedWidth / 2 + (selectedChild == null ? 0 : MarginLayoutParamsCompat.getMarginEnd((ViewGroup.MarginLayoutParams) selectedChild.getLayoutParams()));
                    final int nextHalfScreen = nextWidth / 2 + (nextChild == null ? 0 : MarginLayoutParamsCompat.getMarginStart((ViewGroup.MarginLayoutParams) nextChild.getLayoutParams()));
                    scrollDelta = Math.round(positionOffset * (nextHalfScreen + halfScreen));
                }
                if (isRtl) {
                    extraOffset = getWidth() / 2 - (selectedWidth + selectedMargins) / 2 - ViewCompat.getPaddingStart(this);
                } else {
                    // Lines the middle of the tab up with the middle of this view: with no
                    // padding, a 200px tab and a 1000px view give 100 - 500 = -400.
                    extraOffset = ViewCompat.getPaddingStart(this) + ((selectedWidth + selectedMargins) / 2 - getWidth() / 2);
                }
            } else if (position <= 0 && !(positionOffset > 0.0F)) {
                extraOffset = 0;
            } else {
                // Otherwise the scroll target is moved by scrollOffset so that space shows before
                // the tab; the sign flips in RTL.
                extraOffset = isRtl ? this.scrollOffset : -this.scrollOffset;
            }

            // In RTL this is the tab's right edge.
            int tabStart = SlidingTabUtils.getStart(selectedChild);
            int selectedMarginStart = selectedChild == null ? 0 : MarginLayoutParamsCompat.getMarginStart((ViewGroup.MarginLayoutParams) selectedChild.getLayoutParams());
            int targetScrollX;
            if (isRtl) {
                // In RTL the start edge lies on the right, so the view width is subtracted to turn
                // it into a left-based scroll position, and the horizontal padding is added back.
                targetScrollX = this.getPaddingRight() + this.getPaddingLeft() + (tabStart + selectedMarginStart - scrollDelta - this.getWidth()) + extraOffset;
            } else {
                // For example, tabStart 600, no margin, a delta of 50 and an offset of -48 give a
                // scrollX of 602.
                targetScrollX = tabStart - selectedMarginStart + scrollDelta + extraOffset;
            }

            // HorizontalScrollView clamps this to the scrollable range, so negative targets near
            // the first tab rest at 0.
            this.scrollTo(targetScrollX, 0);
        }

    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Keeps the strip's indicator and the bar's scroll in step with the pager, and tracks the
     * scroll state so onPageSelected can tell whether onPageScrolled is already moving things.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        InternalViewPagerListener() {
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int childCount = tabStrip.getChildCount();
            // Skips callbacks for positions that have no tab view, for example before setViewPager
            // has built the tabs.
            if (childCount != 0 && position >= 0 && position < childCount) {
                tabStrip.setScrollPosition(positionOffset, position);
                scrollToTab(positionOffset, position);
            }
        }

        @Override
        public final void onPageSelected(int position) {

            // Only when the pager is idle does a selection jump the indicator and bar straight to
            // the page; while the pager is dragging or settling, onPageScrolled moves them.
            if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(0f, position);
                scrollToTab(0, position);
            }

            int childCount = tabStrip.getChildCount();
            int i = 0;
            // Updates every tab so that only the tab at position holds the selected state, which
            // drives state-based text colors.
            while (i < childCount) {
                tabStrip.getChildAt(i).setSelected(position == i);
                i++;
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            // Read by onPageSelected to choose between jumping and letting scroll callbacks
            // animate.
            this.scrollState = state;
        }
    }

    /**
     * Attached to tabs only when the internal click flag is on.
     */
    private class InternalTabClickListener implements View.OnClickListener {
        InternalTabClickListener() {
        }

        @Override
        public final void onClick(View v) {
            onTabClicked(SlidingTabLayout.this, v);
        }
    }

    /**
     * Finds the clicked view's index by identity in the strip and ignores views that are not in
     * it. The external listener is told first, and then the pager switches with its default
     * setCurrentItem behavior.
     */
    static void onTabClicked(SlidingTabLayout slidingTabLayout, View tab) {
        for (int i = 0; i < slidingTabLayout.tabStrip.getChildCount(); i++) {
            if (tab == slidingTabLayout.tabStrip.getChildAt(i)) {
                if (slidingTabLayout.tabClickListener != null) {
                    slidingTabLayout.tabClickListener.onTabClick(i);
                }
                slidingTabLayout.viewPager.setCurrentItem(i);
                return;
            }
        }
    }


}
