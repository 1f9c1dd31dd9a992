/*
 * View holder for one tab icon. The item view itself is the icon and is its own click listener,
 * passing the tapped position to StickerPagerView.access$3100.
 */
package com.quadeno.labankey.sticker;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView$ViewHolder;

class StickerPagerView$StickerTabAdapter$TabHolder extends RecyclerView$ViewHolder implements View.OnClickListener {
    final StickerPagerView$StickerTabAdapter adapter;
    ImageView iconView;

    StickerPagerView$StickerTabAdapter$TabHolder(StickerPagerView$StickerTabAdapter stickerTabAdapter, View view) {
        super(view);
        this.adapter = stickerTabAdapter;
        view.setOnClickListener(this);
        iconView = (ImageView) view;
    }

    @Override
    public void onClick(View view) {
        // -1 is RecyclerView.NO_POSITION, seen when the holder was removed or is waiting for
        // layout, so such taps are ignored.
        if (getAdapterPosition() != -1) {
            StickerPagerView.access$3100(adapter.pagerView, getAdapterPosition());
        }
    }
}
