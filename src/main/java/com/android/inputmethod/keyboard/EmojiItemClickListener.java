/*
 * Handles a tap on an emoji category item. It maps the holder's adapter position to a category
 * index, switches the palette to that page without the flag, and sends strip event 32 to the
 * palette's listener. It then shows or hides the suggestion container and one more view, depending
 * on the category.
 */
package com.android.inputmethod.keyboard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EmojiItemClickListener implements View.OnClickListener {
    public final EmojiPalettesView palettesView;
    public final RecyclerView.ViewHolder holder;

    public EmojiItemClickListener(EmojiPalettesView palettesView, RecyclerView.ViewHolder holder) {
        this.palettesView = palettesView;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int adapterPosition = this.holder.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, which means the holder is no longer bound to an item, so
        // the tap is ignored.
        if (adapterPosition == -1) {
            return;
        }
        EmojiPalettesView emojiPalettesView = this.palettesView;
        int categoryIndexOfAdapterPosition = emojiPalettesView.category.getCategoryIndex(adapterPosition);
        emojiPalettesView.setCategoryPage(categoryIndexOfAdapterPosition, false);
        emojiPalettesView.listener.onStripEvent(32, null);
        // Category 0 shows both views only when the container exists and has a tag. Every other
        // category hides them whenever the container exists.
        if (categoryIndexOfAdapterPosition == 0) {
            if (emojiPalettesView.suggestionContainer != null && emojiPalettesView.suggestionContainer.getTag() != null) {
                emojiPalettesView.suggestionContainer.setVisibility(View.VISIBLE);
                emojiPalettesView.findViewById(2131363179).setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        if (emojiPalettesView.suggestionContainer != null) {
            emojiPalettesView.suggestionContainer.setVisibility(View.GONE);
            emojiPalettesView.findViewById(2131363179).setVisibility(View.GONE);
        }
    }
}
