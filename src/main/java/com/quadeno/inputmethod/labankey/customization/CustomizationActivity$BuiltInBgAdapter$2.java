/*
 * Click handler for a built-in background row. It first calls an activity helper with one of the
 * activity's views and true, then selects the clicked row and applies its image, unless the row is
 * already selected or the position is -1 (the holder is no longer bound).
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView$ViewHolder;

class CustomizationActivity$BuiltInBgAdapter$2 implements View.OnClickListener {
    final CustomizationActivity$BuiltInBgAdapter adapter;
    final RecyclerView$ViewHolder holder;

    CustomizationActivity$BuiltInBgAdapter$2(CustomizationActivity$BuiltInBgAdapter adapter, RecyclerView$ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        CustomizationActivity.access$3700(this.adapter.activity, this.adapter.activity.findViewById(2131362322), true);
        // The position is read at click time and not when the handler was created, because the
        // holder is reused for other positions.
        int position = this.holder.getAdapterPosition();
        if(position != this.adapter.selectedIndex) {
            if(position == -1) {
                return;
            }

            this.adapter.setSelectedIndex(position);
            this.adapter.applyBuiltInImage(position);
        }
    }
}
