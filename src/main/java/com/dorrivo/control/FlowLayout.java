/*
 * Lays children out left to right and wraps to a new row when the next child would pass the inner
 * right edge. onMeasure measures every child, counts the wraps and stores in lineHeight the
 * tallest child plus its verticalMargin across all children. onLayout then repeats the same wrap
 * test and steps each row down by that single height, so it depends on a measure pass having run
 * first. Every child must carry FlowLayoutParams, because both passes cast to it.
 */
package com.dorrivo.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int lineHeight;

    /**
     * Only FlowLayoutParams pass this check, and the casts in onMeasure and onLayout rely on it.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // One pixel of horizontal and vertical gap by default.
        return new FlowLayoutParams(1, 1);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get the same gaps as children added without params.
        return generateDefaultLayoutParams();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        // Wrapping here is tested against the right edge inside the padding, as in onMeasure.
        int width = r - l - getPaddingRight();
        int xPos =  getPaddingLeft();
        int yPos = getPaddingTop();
        View child;
        int childWidth;
        int childHeight;

        FlowLayoutParams layoutParams;
        int childRight;

        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();
                layoutParams = (FlowLayoutParams) child.getLayoutParams();
                childRight = xPos + childWidth;

                // Uses the same wrap test as onMeasure, so rows fall where the measured height
                // expects them.
                if (childRight > width) {
                    xPos = getPaddingLeft();
                    yPos = yPos + lineHeight;
                }

                child.layout(xPos, yPos, xPos + childWidth, yPos + childHeight);

                // The gap follows every child, including the last one in a row.
                xPos = xPos + childWidth + layoutParams.horizontalMargin;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Checked only when assertions are enabled; the wrap logic needs a bounded width.
        assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        int measureWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int count = getChildCount();

        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();

        int childHeightMeasureSpec;

        // When this layout is AT_MOST, children may be at most the available height; otherwise,
        // including EXACTLY, their height is unconstrained.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int maxHeight = 0;
        int rows = 0;
        View child;
        int childWidth;
        int childHeight;
        FlowLayoutParams layoutParams;
        int childFullHeight;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                layoutParams = (FlowLayoutParams) child.getLayoutParams();
                // Each child may take up to the full inner width but no more.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.AT_MOST);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();

                // maxHeight is a running maximum over all children so far, not per row.
                maxHeight = Math.max(maxHeight, childHeight + layoutParams.verticalMargin);

                childFullHeight = yPos + maxHeight;
                // xPos begins at the left padding, so it is compared with the right edge inside
                // the padding.
                if (xPos + childWidth > getPaddingLeft() + measureWidth) {
                    xPos = getPaddingLeft();
                    yPos = childFullHeight;
                    rows++;
                }

                xPos = xPos + childWidth + layoutParams.horizontalMargin;
            }
        }

        lineHeight = maxHeight;
        // Every row counts at the final maxHeight. Example: no padding, gaps of 1, inner width 250
        // and three children 100 wide and 40 high; x goes 0, 101, then 202+100 > 250 wraps, so
        // rows = 1, maxHeight = 41 and yPos = 41.
        yPos = getPaddingTop() + rows * maxHeight;

        // The reported width is always the spec size, whatever the children need.
        int width = measureWidth + getPaddingLeft() + getPaddingRight();
        int height;

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // rows counts wraps, so the last row is added here; the example above gives 41 + 41 =
            // 82.
            height = yPos + maxHeight + getPaddingBottom();
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // AT_MOST uses the content height, clipped to the spec size.
            if (yPos + maxHeight < measureHeight + getPaddingTop()) {
                height = yPos + maxHeight + getPaddingBottom();
            } else {
                height = measureHeight + getPaddingTop() + getPaddingBottom();
            }
        } else {
            // EXACTLY keeps the spec height even when the rows need more or less.
            height = measureHeight + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(width, height);
    }
}
