/*
 * Adapter for the suggestion page with exactly two rows: row 0 shows the suggested stickers in
 * limited mode, row 1 the pack stickers under the recent-sent title. setStickers stores both
 * arrays and rebinds, and each row hands its array to the holder's nested adapter, which also
 * takes the listener set here.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.laban.sticker.provider.ISticker;

class StickerPaletteView$SuggestTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    final StickerPaletteView palette;
    private ISticker[] suggestedStickers;
    private ISticker[] recentStickers;
    /**
     * Given to each nested sticker adapter when its holder first binds, so it must be set before
     * the rows bind.
     */
    StickerActionListener listener;

    StickerPaletteView$SuggestTabAdapter(StickerPaletteView palette)
    {
        this.palette = palette;
    }

    /**
     * Stores the arrays and rebinds both rows, which read them when bound.
     */
    final void setStickers(ISticker[] suggested, ISticker[] recent)
    {
        this.suggestedStickers = suggested;
        this.recentStickers = recent;
        notifyDataSetChanged();
    }

    final void setListener(StickerActionListener listener)
    {
        this.listener = listener;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(this.palette.getContext()).inflate(R.layout.zavatar_suggest_item, parent, false);
        return new StickerPaletteView$SuggestTabAdapter$SuggestViewHolder(this, itemView);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        StickerPaletteView$SuggestTabAdapter$SuggestViewHolder viewHolder = (StickerPaletteView$SuggestTabAdapter$SuggestViewHolder) holder;
        if (position == 0)
        {
            viewHolder.title.setText(R.string.title_stk_zavatar_associated);
            // Limited mode caps the suggestions at two grid rows and turns on the display and send
            // counters.
            viewHolder.bindStickers(suggestedStickers, true);
            return;
        }
        else
        {
            viewHolder.title.setText(R.string.title_stk_zavatar_recent_sent);
            viewHolder.bindStickers(recentStickers, false);
        }
    }

    public int getItemCount()
    {
        // Always two rows, suggested then recent, whether or not their arrays hold stickers.
        return 2;
    }
}
