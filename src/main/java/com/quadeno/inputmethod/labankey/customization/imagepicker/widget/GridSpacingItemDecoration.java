/*
 * Adds even gaps between the cells of a grid RecyclerView. A child's column is its adapter
 * position modulo spanCount, and its left and right insets are split so that two neighbouring
 * cells together leave spacing pixels between them, while the outer left and right edges get none.
 * Every row but the first gets spacing on top. The constructor sets includeEdge to false, and no
 * other shown code changes it.
 */
package com.quadeno.inputmethod.labankey.customization.imagepicker.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Rows are filled left to right, so with spanCount 3 positions 0, 3 and 6 are column 0 and
        // positions 2, 5 and 8 are column 2.
        int column = position % spanCount; // item column

        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With spanCount 3 and spacing 30, column 0 gets left 0 and right 20, column 1 gets 10
            // and 10, and column 2 gets 20 and 0, so each inner gap is 20+10 or 10+20, which is
            // 30; integer division can make gaps differ by a pixel when spacing is not a multiple
            // of spanCount.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Positions below spanCount form the first row, which gets no top inset, so no space
            // sits above the grid.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
