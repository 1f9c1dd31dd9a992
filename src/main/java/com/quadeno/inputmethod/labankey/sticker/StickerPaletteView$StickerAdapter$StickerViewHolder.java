/*
 * Holder for one sticker cell, looking up the image, the badge shown on zavatar avatar stickers,
 * and the overlay the adapter shows once a sticker has been sent.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

class StickerPaletteView$StickerAdapter$StickerViewHolder extends RecyclerView.ViewHolder
{
    final StickerPaletteView$StickerAdapter adapter;

    ImageView imageView;
    ImageView badgeView;
    View selectedOverlay;

    StickerPaletteView$StickerAdapter$StickerViewHolder(StickerPaletteView$StickerAdapter adapter,
                                                        View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        imageView = itemView.findViewById(R.id.image_view);
        badgeView = itemView.findViewById(R.id.badge_image_view);
        // The adapter makes this view visible for stickers mapped to true in the palette's sent
        // map.
        selectedOverlay = itemView.findViewById(R.id.loading_view);
    }
}
