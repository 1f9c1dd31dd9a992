/*
 * Pads every RecyclerView item by the same spacing on all four sides, read from a dimension
 * resource, so adjacent items end up twice that spacing apart.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingItemDecoration(@NonNull Context context){
        this(context.getResources().getDimensionPixelSize(R.dimen.gridview_space_default));
    }

    private GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Applies the same spacing to every edge whatever the item's position.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
