/*
 * Tab strip for the palette's packs, with one cell per entry in packs, highlighted when it matches
 * the pager's current page. In icon mode a cell shows a fixed icon at position 0 and each pack's
 * icon elsewhere. In text mode, which showProvider picks for TenorProviderInfo, cells show pack
 * names. A tap on a cell, handled by TabHolder, moves the pager.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.StickerImageLoader;

/**
 * Adapter for palette tabs.
 */
class StickerTabAdapter extends RecyclerView.Adapter {
    final StickerPaletteView palette;
    /**
     * Turned off only for TenorProviderInfo providers; switching it rebinds every tab.
     */
    private boolean iconMode = true;

    StickerTabAdapter(StickerPaletteView paletteView) {
        super();
        palette = paletteView;
    }

    final void setIconMode(boolean iconModeFlag) {
        iconMode = iconModeFlag;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return palette.packs.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TabHolder viewHolder = (TabHolder) holder;
        if (iconMode) {
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.text.setVisibility(View.GONE);
            // Selection is recomputed on each bind, which is why the pager's page listener rebinds
            // all tabs.
            viewHolder.image.setSelected((position == palette.viewPager.getCurrentItem()));
            if (position == 0) {
                viewHolder.image.setImageResource(R.drawable.ic_cat_emoji);
            } else {
                StickerPaletteView paletteView = palette;
                StickerImageLoader.load(paletteView.getContext(), ((IPack) paletteView.packs.get(position)).getIconUrl(), viewHolder.image, false);
            }
        } else {
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.text.setVisibility(View.VISIBLE);
            viewHolder.text.setSelected((position == palette.viewPager.getCurrentItem()));
            viewHolder.text.setText(((IPack) palette.packs.get(position)).getName());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new TabHolder(this, LayoutInflater.from(palette.getContext()).inflate(R.layout.cell_tab, parent, false)) {};
    }
}
