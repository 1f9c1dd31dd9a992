/*
 * Handles a tap on a kaomoji tab. It switches the palette to that tab's category and shows or
 * hides the suggestions strip depending on which category was chosen.
 */
package com.android.inputmethod.keyboard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

class KaomojiPalettesView$1$2 implements View.OnClickListener {
    final KaomojiPalettesView$1 adapter;
    final RecyclerView.ViewHolder holder;

    KaomojiPalettesView$1$2(KaomojiPalettesView$1 adapter , RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, and a holder with no adapter position is ignored.
        final int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final int categoryId = adapter.palettesView.emojiCategory.getRecentIdAt(position);
        adapter.palettesView.selectCategory(categoryId, false);
        adapter.palettesView.listener.performHapticAndAudioFeedback(32 , null);
        // Category 0 shows the suggestions container and its splitter, but only if the container
        // has a tag. Any other category hides both.
        if(categoryId == 0) {
            if(adapter.palettesView.suggestionsContainer != null && adapter.palettesView.suggestionsContainer.getTag() != null) {
                adapter.palettesView.suggestionsContainer.setVisibility(View.VISIBLE);
                adapter.palettesView.findViewById(R.id.kaomoji_suggestions_container_splitter).setVisibility(View.VISIBLE);
            }
        } else {
            if(adapter.palettesView.suggestionsContainer != null) {
                adapter.palettesView.suggestionsContainer.setVisibility(View.GONE);
                adapter.palettesView.findViewById(R.id.kaomoji_suggestions_container_splitter).setVisibility(View.GONE);
            }
        }
    }
}
