/*
 * Two-row adapter for the suggestion page: row 0 shows the suggested stickers in limited mode, and
 * row 1 shows the fallback pack with no limit. The pager page supplies both arrays through
 * setSuggestionLists and the listener through setActionListener. Each row holder forwards its
 * array to a nested sticker grid.
 */
package com.quadeno.labankey.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.laban.sticker.provider.ISticker;

class StickerPaletteView$SuggestTabAdapter extends RecyclerView.Adapter {

    private ISticker[] suggestStickers;
    private ISticker[] fallbackStickers;
    /**
     * Must be set before rows are first bound, because each holder copies it into its nested
     * adapter only when that adapter is created.
     */
    StickerActionListener actionListener;
    final StickerPaletteView paletteView;

    StickerPaletteView$SuggestTabAdapter(StickerPaletteView paletteView) {
        this.paletteView = paletteView;
    }

    /**
     * Stores the arrays and rebinds both rows, so rows already bound show the new content.
     */
    public final void setSuggestionLists(ISticker[] suggest, ISticker[] fallback) {
        this.suggestStickers = suggest;
        this.fallbackStickers = fallback;
        notifyDataSetChanged();
    }

    public final void setActionListener(StickerActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(paletteView.getContext()).inflate(R.layout.layout_sticker_suggestion_row, parent, false);
        return new StickerPaletteView$SuggestTabAdapter$SuggestViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StickerPaletteView$SuggestTabAdapter$SuggestViewHolder suggestViewHolder = (StickerPaletteView$SuggestTabAdapter$SuggestViewHolder) holder;
        // Any position other than 0 is the fallback row; with a count of two, that is only
        // position 1.
        switch (position) {
            case 0:
                suggestViewHolder.title.setText(R.string.sticker_suggest_text);
                suggestViewHolder.bindStickers(suggestStickers, true);
                break;

            default:
                suggestViewHolder.title.setText(R.string.sticker_recent_pack);
                suggestViewHolder.bindStickers(fallbackStickers, false);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
