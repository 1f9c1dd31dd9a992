/*
 * Tab cell holding an icon and a text view; a click selects the pager page at the cell's adapter
 * position.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

class TabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final StickerTabAdapter adapter;
    ImageView image;
    TextView text;

    TabHolder(StickerTabAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The holder is its own click listener.
        itemView.setOnClickListener(this);
        image = itemView.findViewById(R.id.tab_icon);
        text = itemView.findViewById(R.id.tab_text);
    }

    @Override
    public final void onClick(View view) {
        adapter.palette.viewPager.setCurrentItem(getAdapterPosition());
    }
}
