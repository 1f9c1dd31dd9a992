/*
 * Holder for one pack tab icon; a tap moves the pager to the tab's own position.
 */
package com.quadeno.labankey.sticker;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

class StickerPaletteView$StickerTabAdapter$TabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView icon;
    final StickerPaletteView$StickerTabAdapter adapter;

    StickerPaletteView$StickerTabAdapter$TabHolder(StickerPaletteView$StickerTabAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
        // The inflated tab layout's root is itself the ImageView, which this cast requires.
        icon = (ImageView) itemView;
    }

    @Override
    public void onClick(View v) {
        adapter.paletteView.viewPager.setCurrentItem(getAdapterPosition());
    }
}
