/*
 * Draws the tab bar's indicator underneath the tab views: a colored bar that follows the pager
 * scroll and, while a tab is pressed, a translucent highlight over that tab. SlidingTabLayout
 * calls setScrollPosition on every page scroll, and TabItemTouchListener sets and clears the
 * pressed tab with setSelectedIndicatorColor and clearIndicator. Each call invalidates, so onDraw
 * repaints from these fields. Both marks are bars centered vertically, either as wide as the tab
 * or a fixed width, with optional rounded corners.
 */
package com.quadeno.labankey.view.slidingpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quadeno.inputmethod.labankey.R;

/**
 * Layout bar của danh sách các Tab
 */
public class SlidingTabStrip extends LinearLayout {
    /**
     * Thickness in pixels; 0 or less disables all drawing.
     */
    private final int indicatorHeight;
    /**
     * Holds the single color from styled index 5.
     */
    private final SimpleTabColorizer tabColorizer;
    private final Paint indicatorPaint;
    /**
     * Above 0, corners are rounded with this radius; otherwise a plain rectangle is drawn.
     */
    private final float cornerRadius;
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final RectF indicatorRect = new RectF();
    /**
     * MATCH_PARENT spans the tab's full width, any other value is a fixed pixel width centered in
     * the tab, and 0 disables drawing.
     */
    private final int indicatorWidth;
    /**
     * Index of the tab the scroll has reached; positionOffset is the 0 to 1 fraction toward the
     * next tab.
     */
    private int scrollPosition;
    private float positionOffset;
    private int selectedPosition;
    /**
     * Index of the pressed tab, or -1 when none is pressed.
     */
    private int selectedTab = -1;

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context);
        // The indicator is drawn in onDraw
        setWillNotDraw(false);

        float density = getResources().getDisplayMetrics().density;
        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);

        // Shares the SlidingTabLayout styleable: 5 is the color, 6 the corner radius, 7 the height
        // and 8 the width.
        TypedArray settings = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        int indicatorColor = settings.getColor(5, 0xFF33B5E5);
        // The default height is 8dp, for example 16px at density 2.
        int indicatorHeight = settings.getDimensionPixelSize(7, (int) (0x8 * density));
        // getLayoutDimension also accepts match_parent, which is the default here.
        int indicatorWidth = settings.getLayoutDimension(8, ViewGroup.LayoutParams.MATCH_PARENT);
        float indicatorCornerRadius = settings.getDimension(6, 0x00000000 * density);
        settings.recycle();

        this.tabColorizer = new SimpleTabColorizer();
        tabColorizer.setIndicatorColors(indicatorColor);

        this.indicatorHeight = indicatorHeight;
        this.indicatorWidth = indicatorWidth;
        this.indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cornerRadius = indicatorCornerRadius;
    }

    /**
     * The highlight for this tab shows only while the pager is at rest, that is, with offset 0.
     */
    public final void setSelectedIndicatorColor(int tabIndex) {
        this.selectedTab = tabIndex;
        this.invalidate();
    }

    public final void clearIndicator() {
        this.selectedTab = -1;
        this.invalidate();
    }

    /**
     * The arguments come in the order offset, then tab index.
     */
    final void setScrollPosition(float position, int i) {
        this.scrollPosition = i;
        this.positionOffset = position;

        if (position == 0 && selectedPosition != i) { //When scroll to i position, we set current position is i
            selectedPosition = i;
        }
        this.invalidate();
    }

    /**
     * Draws a bar of the given thickness centered on height / 2 between the two edges. A fixed
     * indicatorWidth is centered by trimming equal padding from each side, taken from the absolute
     * distance between the edges: a 200px tab with a 40px indicator gets 80px on each side.
     */
    private void drawIndicator(Canvas canvas, int indicatorCurrentSelectedPositionLeft, int indicatorCurrentSelectedPositionRight, int height, float indicatorThickness, int indicatorColor) {
        if (this.indicatorHeight > 0 && this.indicatorWidth != 0) {
            final float indicatorCurrentSelectedPositionY = ((float) height) / 2.0F;
            final float halfIndicatorThickness = indicatorThickness / 2.0F;
            final float indicatorCurrentSelectedPositionTop = indicatorCurrentSelectedPositionY - halfIndicatorThickness;
            final float indicatorCurrentSelectedPositionBottom = indicatorCurrentSelectedPositionY + halfIndicatorThickness;
            final RectF indicatorRect = this.indicatorRect;

            indicatorPaint.setColor(indicatorColor);
            if (this.indicatorWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                indicatorRect.set((float) indicatorCurrentSelectedPositionLeft, indicatorCurrentSelectedPositionTop, (float) indicatorCurrentSelectedPositionRight, indicatorCurrentSelectedPositionBottom);
            } else {
                final float indicatorPadding = (Math.abs(indicatorCurrentSelectedPositionLeft - indicatorCurrentSelectedPositionRight) - indicatorWidth) / 2.0f;
                indicatorRect.set(indicatorCurrentSelectedPositionLeft + indicatorPadding, indicatorCurrentSelectedPositionTop, indicatorCurrentSelectedPositionRight - indicatorPadding, indicatorCurrentSelectedPositionBottom);
            }

            // Draw the tab indicator
            if (cornerRadius > 0) {
                canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint);
            } else {
                canvas.drawRect(indicatorRect, indicatorPaint);
            }
        }
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        final int height = this.getHeight();
        View currentChild;

        final int tabCount = this.getChildCount();
        final int indicatorHeight = this.indicatorHeight;
        int indicatorCurrentSelectedPositionLeft;
        int indicatorCurrentSelectedPositionRight;

        if (tabCount > 0) {
            // The pressed highlight uses a fixed translucent color and the normal indicator
            // thickness, and it is drawn only when there is no scroll offset.
            if ((this.selectedTab >= 0) && (positionOffset == 0)) {
                final int paddingBottom = getHeight();
                View tabView = getChildAt(this.selectedTab);
                indicatorCurrentSelectedPositionLeft = SlidingTabUtils.getStart(tabView);
                indicatorCurrentSelectedPositionRight = SlidingTabUtils.getEnd(tabView);
                drawIndicator(canvas, indicatorCurrentSelectedPositionLeft, indicatorCurrentSelectedPositionRight, paddingBottom, indicatorHeight, 0x44C5DDFF);

                // If the current tab index is same as selected tab. Then we skip drawing the
                // scroll indicator bar
                if (this.selectedTab == this.scrollPosition) {
                    // Returning here keeps the scroll indicator from drawing over the highlight on
                    // the same tab.
                    return;
                }
            }

            // The scroll indicator starts from the tab the scroll position points at.
            final int currentSelectedPosition = this.scrollPosition;
            currentChild = getChildAt(currentSelectedPosition);
            indicatorCurrentSelectedPositionLeft = SlidingTabUtils.getStart(currentChild);
            indicatorCurrentSelectedPositionRight = SlidingTabUtils.getEnd(currentChild);

            int indicatorColor = tabColorizer.getIndicatorColor(currentSelectedPosition);
            final float positionOffset = this.positionOffset;
            float indicatorThickness = indicatorHeight;
            // While moving toward a later tab, the color and both edges are blended linearly
            // toward that tab by positionOffset.
            if (positionOffset > 0.0F && currentSelectedPosition < this.getChildCount() - 1) {
                int nextIndicatorColor = tabColorizer.getIndicatorColor(currentSelectedPosition + 1);
                if (indicatorColor != nextIndicatorColor) {
                    // This is the weight of the current color: at offset 0.25 each channel is 25%
                    // next and 75% current. With the single colorizer color the two colors are
                    // always equal, so this blend is skipped.
                    float nextColor = 1.0F - positionOffset;
                    indicatorColor = Color.rgb(
                            (int) ((float) Color.red(nextIndicatorColor) * positionOffset + (float) Color.red(indicatorColor) * nextColor),
                            (int) ((float) Color.green(nextIndicatorColor) * positionOffset + (float) Color.green(indicatorColor) * nextColor),
                            (int) ((float) Color.blue(nextIndicatorColor) * positionOffset + (float) Color.blue(indicatorColor) * nextColor));
                }

                final float scaleDelta = 1.0F;
                float tabAlpha = positionOffset;
                View selectedTabView = getChildAt(currentSelectedPosition + 1);
                int selectedTabLeft = SlidingTabUtils.getStart(selectedTabView);
                int selectedTabRight = SlidingTabUtils.getEnd(selectedTabView);
                indicatorThickness *= scaleDelta;
                float scaledLeftOffset = 1.0F - tabAlpha;
                // For example, left edges of 0 and 200 at offset 0.5 give 100.
                indicatorCurrentSelectedPositionLeft = (int) ((float) selectedTabLeft * tabAlpha + (float) indicatorCurrentSelectedPositionLeft * scaledLeftOffset);
                indicatorCurrentSelectedPositionRight = (int) ((float) selectedTabRight * tabAlpha + (float) indicatorCurrentSelectedPositionRight * scaledLeftOffset);
            }

            drawIndicator(canvas, indicatorCurrentSelectedPositionLeft, indicatorCurrentSelectedPositionRight, height, indicatorThickness, indicatorColor);
        }
    }

    /**
     * Returns colors in a repeating cycle by position; the colors must be set before
     * getIndicatorColor is called.
     */
    static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        final void setIndicatorColors(int... color) {
            this.colors = color;
        }

        public final int getIndicatorColor(int position) {
            // For example, with 3 colors, position 4 picks index 1.
            return this.colors[position % this.colors.length];
        }
    }
}
