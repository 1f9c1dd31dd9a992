/*
 * Holds the title and preview image views for one category row. The title gets a soft drop shadow
 * whose size comes from a dimension resource.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.customviews.ThemeStorePreviewImage;
import com.quadeno.inputmethod.labankey.R;

class CategoryViewHolder extends RecyclerView.ViewHolder {
    final CategoryAdapter adapter;
    TextView titleView;
    ThemeStorePreviewImage previewImage;
    /**
     * Repeats the base class's itemView in a field of the same name, and CategoryAdapter sets its
     * click listener through this field.
     */
    View itemView;

    public CategoryViewHolder(CategoryAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        titleView = itemView.findViewById(R.id.section_title);
        // The blur radius and both offsets all come from the same dimension resource, so the
        // shadow falls diagonally down and to the right.
        int r = adapter.activity.getResources().getDimensionPixelSize(R.dimen.shadow_offset_2x);
        int dx = adapter.activity.getResources().getDimensionPixelSize(R.dimen.shadow_offset_2x);
        // ARGB black with an alpha of 0x1a out of 0xff, which gives a faint shadow.
        int color = 0x1a000000;
        titleView.setShadowLayer(r, dx, dx, color);
        previewImage = itemView.findViewById(R.id.category_preview);

    }
}
