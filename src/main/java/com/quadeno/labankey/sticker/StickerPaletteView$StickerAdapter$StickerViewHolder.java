/*
 * ViewHolder for one sticker grid cell; the constructor looks up the icon and badge views once, so
 * each bind only updates them.
 */
package com.quadeno.labankey.sticker;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

class StickerPaletteView$StickerAdapter$StickerViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    /**
     * Shown or hidden only when the provider package matches the one checked in the adapter's
     * bind.
     */
    ImageView badge;
    final StickerPaletteView$StickerAdapter adapter;

    StickerPaletteView$StickerAdapter$StickerViewHolder(StickerPaletteView$StickerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        icon = itemView.findViewById(R.id.stickerIcon);
        badge = itemView.findViewById(R.id.userAvatarBadge);
    }
}
