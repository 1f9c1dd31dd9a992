/*
 * Horizontal tab strip with one icon per pack of the palette, matching the pager pages by index.
 * The palette notifies it on page changes and after bind or unbind, so the selected state follows
 * the current page.
 */
package com.quadeno.labankey.sticker;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.laban.sticker.provider.StickerImageLoader;

class StickerPaletteView$StickerTabAdapter extends RecyclerView.Adapter {
    final StickerPaletteView paletteView;

    StickerPaletteView$StickerTabAdapter(StickerPaletteView paletteView) {
        this.paletteView = paletteView;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerPaletteView$StickerTabAdapter$TabHolder(
                this,
                LayoutInflater.from(paletteView.getContext()).inflate(R.layout.layout_sticker_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StickerPaletteView$StickerTabAdapter$TabHolder tabHolder = (StickerPaletteView$StickerTabAdapter$TabHolder) holder;
        StickerImageLoader.loadPack(paletteView.getContext(), paletteView.packs[position], tabHolder.icon);
        // Only the tab at the pager's current index is selected; rebinding clears the state on all
        // others.
        tabHolder.icon.setSelected(position == paletteView.viewPager.getCurrentItem());
    }

    @Override
    public int getItemCount() {
        // Same count as the pager, so tab i opens page i.
        return paletteView.packs.length;
    }
}
