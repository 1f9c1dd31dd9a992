/*
 * Holder for the full-width footer row shown while more stickers load; it binds no data and only
 * keeps its adapter.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class StickerPaletteView$StickerAdapter$LoadingViewHolder extends RecyclerView.ViewHolder
{
    final StickerPaletteView$StickerAdapter adapter;

    StickerPaletteView$StickerAdapter$LoadingViewHolder(StickerPaletteView$StickerAdapter sticker, View view)
    {
        super(view);
        this.adapter = sticker;
    }
}
