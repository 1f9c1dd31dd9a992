/*
 * Tab strip adapter with one tab per pack, drawn as icons or as pack names depending on iconMode.
 * Each bind marks the tab for the pager's current item as selected, so the strip has to be rebound
 * after a page change to move the highlight.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.StickerImageLoader;

class StickerPaletteView$StickerTabAdapter extends RecyclerView.Adapter
{
    final StickerPaletteView palette;
    private boolean iconMode = true;

    StickerPaletteView$StickerTabAdapter(StickerPaletteView palette)
    {
        this.palette = palette;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        StickerPaletteView$StickerTabAdapter$TabHolder regularHolder = (StickerPaletteView$StickerTabAdapter$TabHolder) holder;
        if (this.iconMode)
        {
            regularHolder.iconView.setVisibility(View.VISIBLE);
            regularHolder.titleView.setVisibility(View.GONE);

            regularHolder.iconView.setSelected(palette.viewPager.getCurrentItem() == position);
            // Position 0 is the recent page and uses a fixed drawable instead of a pack icon.
            if (position == 0)
            {
                regularHolder.iconView.setImageResource(R.drawable.ic_sticker_recent);
            }
            else
            {
                StickerImageLoader.loadPack(palette.getContext(), (IPack) palette.packs.get(position), regularHolder.iconView);
            }
        }
        else
        {
            regularHolder.iconView.setVisibility(View.GONE);
            regularHolder.titleView.setVisibility(View.VISIBLE);
            regularHolder.titleView.setSelected(palette.viewPager.getCurrentItem() == position);
            // Text mode shows the pack name for every position, including position 0.
            regularHolder.titleView.setText(((IPack) palette.packs.get(position)).getName());
        }

    }

    public int getItemCount()
    {
        return palette.packs.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new StickerPaletteView$StickerTabAdapter$TabHolder(this, LayoutInflater.from(palette.getContext()).inflate(R.layout.cell_tab, parent, false))
        {
        };
    }

    final void setIconMode(boolean mode)
    {
        // Switching mode rebinds every tab.
        this.iconMode = mode;
        this.notifyDataSetChanged();
    }
}
