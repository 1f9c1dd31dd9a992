/*
 * Holds the views of one category cell and gives its title text a drop shadow.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadeno.customviews.ThemeStorePreviewImage;
import com.quadeno.inputmethod.labankey.R;

class CategoryAdapter$ViewHoler extends RecyclerView.ViewHolder {
    View itemView;
    TextView titleView;
    ThemeStorePreviewImage previewImage;

    public CategoryAdapter$ViewHoler(CategoryAdapter adapter, View itemView) {
        super(itemView);
        this.itemView = itemView;
        titleView = (TextView) itemView.findViewById(R.id.title);

        // Both values come from the same cat_title_shadow dimension, so the shadow's blur radius
        // and its x and y offsets are equal in pixels. Changing that one resource changes all
        // three.
        int cornersSize = adapter.activity.getResources().getDimensionPixelSize(R.dimen.cat_title_shadow);
        int shadowSize = adapter.activity.getResources().getDimensionPixelSize(R.dimen.cat_title_shadow);
        int shadowColor = ContextCompat.getColor(adapter.activity, R.color.black100);
        titleView.setShadowLayer(cornersSize, shadowSize, shadowSize, shadowColor);
        previewImage = (ThemeStorePreviewImage) itemView.findViewById(R.id.preview_image);

    }
}
