/*
 * Draws divider drawables between the visible children of a LinearLayout on its own, and honours
 * only the middle-divider flag. The constructor reads the divider, its padding and the show flags
 * from the theme. setDividerDrawable caches the drawable's intrinsic size, which
 * measureChildWithMargins then writes into each child's leading margin to reserve room. onDraw
 * paints each divider inside that reserved margin, so measuring must have run with the current
 * divider before drawing. Both passes ask shouldDrawDividerAt the same question.
 */
package com.quadeno.labankey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

public class IcsLinearLayout extends LinearLayout {

    /**
     * The order of these attributes sets the TypedArray indices read in the constructor: 0 is the
     * drawable, 1 the show flags and 2 the padding.
     */
    private static final int[] dividerAttrs = new int[] {android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding};
    private Drawable divider;

    /**
     * Intrinsic size of the divider, or 0 without one; height is used in vertical orientation and
     * width in horizontal.
     */
    private int dividerHeight;
    private int dividerWidth;
    private int showDividers;
    /**
     * Inset in pixels applied to both ends of each divider, across the layout's cross axis.
     */
    private int dividerPadding;

    public IcsLinearLayout(Context context) {
        super(context);

        // No AttributeSet is passed, so values come only from the given default style attribute
        // and the theme; a missing flags entry reads as 0, which leaves dividers off.
        final TypedArray a =
                context.obtainStyledAttributes(null, dividerAttrs, 2130970304, 0);
        setDividerDrawable(a.getDrawable(0));
        dividerPadding = a.getDimensionPixelSize(2, 0);
        showDividers = a.getInteger(1, 0);
        a.recycle();
    }

    private void drawHorizontalDivider(Canvas canvas, int top) {
        // Spans the padded width minus dividerPadding at each end; for example, width 300 with
        // left and right padding 10 and dividerPadding 5 gives left 15 and right 285.
        divider.setBounds(getPaddingLeft() + dividerPadding, top,
                getWidth() - getPaddingRight() - dividerPadding,
                top + dividerHeight);
        divider.draw(canvas);
    }

    private void drawVerticalDivider(Canvas canvas, int left) {
        divider.setBounds(left, getPaddingTop() + dividerPadding,
                left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }

    private boolean shouldDrawDividerAt(int index) {
        // No divider goes before the first child; the index equal to the child count stands for a
        // trailing divider, which this check also refuses.
        if (index == 0 || index == getChildCount()) return false;
        if ((showDividers & LinearLayout.SHOW_DIVIDER_MIDDLE) == 0) return false;
        // A divider goes before a child only if some earlier child is not GONE; with children A
        // (GONE), B and C, index 1 gives false and index 2 gives true, so a single divider sits
        // between B and C.
        for (int i = index - 1; i >= 0; i--) {
            if (getChildAt(i).getVisibility() != View.GONE) return true;
        }
        return false;
    }

    @Override
    protected final void measureChildWithMargins(View child, int parentWidthMeasureSpec,
                                           int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // The divider size is written straight into the child's LayoutParams so the normal
        // LinearLayout measuring counts it as margin; onDraw later reads this margin back to place
        // the divider.
        final int index = indexOfChild(child);
        final int orientation = getOrientation();
        final LinearLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (shouldDrawDividerAt(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        final int count = getChildCount();
        if (index == count - 1 && shouldDrawDividerAt(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (divider == null) {
            // Nothing to draw
            super.onDraw(canvas);
            return;
        }

        // Vertical stacks get horizontal dividers, drawn in each child's top margin at the child's
        // top minus that margin.
        if (getOrientation() == VERTICAL) {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child != null && child.getVisibility() != GONE) {
                    if (shouldDrawDividerAt(i)) {
                        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                        drawHorizontalDivider(canvas, child.getTop() - lp.topMargin);
                    }
                }
            }

            if (shouldDrawDividerAt(count)) {
                final View child = getChildAt(count - 1);
                // Without a last child, the trailing divider would sit flush against the bottom
                // padding.
                final int bottom = (child == null) ? (getHeight() - getPaddingBottom() - dividerHeight) :
                        child.getBottom();
                drawHorizontalDivider(canvas, bottom);
            }
        } else {
            // Horizontal rows mirror the vertical case, using left margins and the divider width.
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child != null && child.getVisibility() != GONE) {
                    if (shouldDrawDividerAt(i)) {
                        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                        drawVerticalDivider(canvas, child.getLeft() - lp.leftMargin);
                    }
                }
            }

            if (shouldDrawDividerAt(count)) {
                final View child = getChildAt(count - 1);
                final int right;
                if (child == null) {
                    right = getWidth() - getPaddingRight() - dividerWidth;
                } else {
                    right = child.getRight();
                }
                drawVerticalDivider(canvas, right);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public final void setDividerDrawable(Drawable divider) {
        // Passing the same instance returns early and skips a needless relayout.
        if (divider == this.divider) {
            return;
        }
        this.divider = divider;
        if (divider != null) {
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // Drawing stays disabled without a divider, so onDraw only runs once one is set;
        // requestLayout remeasures so the margins match the new size.
        setWillNotDraw(divider == null);
        requestLayout();
    }
}
