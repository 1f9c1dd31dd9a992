/*
 * Holder for one pack tab, showing an icon or a title. Tabs and pager pages both index
 * palette.packs, so clicking moves the pager to the page at this tab's position.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

class StickerPaletteView$StickerTabAdapter$TabHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    final StickerPaletteView$StickerTabAdapter adapter;
    ImageView iconView;
    TextView titleView;

    StickerPaletteView$StickerTabAdapter$TabHolder(StickerPaletteView$StickerTabAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
        iconView = itemView.findViewById(R.id.tab_icon);
        titleView = itemView.findViewById(R.id.tab_text);
    }

    public void onClick(View view)
    {
        this.adapter.palette.viewPager.setCurrentItem(this.getAdapterPosition());
    }
}
