/*
 * Lets a RecyclerView size itself to its content by measuring every adapter item in onMeasure and
 * adding the sizes along the scroll axis, while the cross-axis size comes from the first item. An
 * exact size from the parent overrides the measured content size.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch output of measureScrapChild, overwritten for each item as [width, height] with
     * margins included.
     */
    private int[] measuredSize = new int[2];

    /**
     * The arguments are not used: the layout is always horizontal and never reversed.
     */
    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, HORIZONTAL, false);
    }

    /**
     * Every item is bound and measured on each pass, so the cost grows with the item count. For
     * example, with a horizontal layout and three items each 100 px wide with 8 px margins on each
     * side, the width is 3 × 116 = 348, and the height is that of the first item, not the tallest.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // get width/height of all items and increase width/height of rv
        for (int i = 0; i < getItemCount(); i++) {
            int wvms = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            int hvms = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            measureScrapChild(recycler, i, wvms, hvms, measuredSize); // do measure
            if (getOrientation() == HORIZONTAL) {
                width = width + measuredSize[0];
                if (i == 0)
                    height = measuredSize[1];
            } else {
                height = height + measuredSize[1];
                if (i == 0)
                    width = measuredSize[0];
            }
        }

        // check if user set fill_parent / exact value to width or height
        switch (widthMode) {
            // An exact spec from the parent wins; any other mode, AT_MOST included, keeps the
            // summed content size.
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Borrows the item view from the recycler, measures it with this manager's padding taken out
     * of the spec, records its size plus margins, then hands it back to the recycler so it is free
     * for later layout.
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }
}
