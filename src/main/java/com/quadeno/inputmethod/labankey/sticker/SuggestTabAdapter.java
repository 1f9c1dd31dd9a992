/*
 * Two-row list for the suggestion page: row 0 shows the search suggestions and row 1 all stickers
 * of the first pack, each under its own title. setStickers stores both arrays and rebinds; each
 * row's holder hosts its own sticker grid.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.laban.sticker.provider.ISticker;

class SuggestTabAdapter extends RecyclerView.Adapter {
    final StickerPaletteView palette;
    private ISticker[] suggested;
    private ISticker[] all;

    /**
     * Passed to each row's sticker adapter on that row's first bind, so it must be set before
     * binding.
     */
    StickerActionListener actionListener;

    SuggestTabAdapter(StickerPaletteView paletteView) {
        super();
        palette = paletteView;
    }

    final void setActionListener(StickerActionListener listener) {
        actionListener = listener;
    }

    /**
     * Stores the arrays and rebinds both rows.
     */
    final void setStickers(ISticker[] suggestedStickers, ISticker[] allStickers) {
        suggested = suggestedStickers;
        all = allStickers;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuggestViewHolder suggestHolder = (SuggestViewHolder) holder;
        if (position == 0) {
            suggestHolder.title.setText(R.string.common_text_sticker_suggestions);
            suggestHolder.bind(suggested, true);
        } else {
            suggestHolder.title.setText(R.string.sticker_more);
            suggestHolder.bind(all, false);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(palette.getContext()).inflate(R.layout.cell_sticker_suggestions, parent, false);
        return new SuggestViewHolder(this, view);
    }

    @Override
    public final int getItemCount() {
        // Always two rows, even before setStickers has run.
        return 2;
    }
}
