/*
 * Supplies the horizontal tab strip of the kaomoji palette, one tab per entry in the category's
 * recent id list. Position 0 is an image tab and every other position is a text tab. Each item
 * gets a click listener that selects its category. Binding highlights the tab whose position
 * equals the palette's current page.
 */
package com.android.inputmethod.keyboard;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class KaomojiPalettesView$1 extends RecyclerView.Adapter {
    final KaomojiPalettesView palettesView;

    KaomojiPalettesView$1(KaomojiPalettesView view) {
        this.palettesView = view;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent , int viewType) {
        View view;
        // getItemViewType returns 0 only for position 0. That layout is cast to ImageView when
        // bound, and the other layout to TextView.
        if(viewType == 0) {
            view = LayoutInflater.from(palettesView.getContext()).inflate(2131558566 , parent , false);
        } else {
            view = LayoutInflater.from(palettesView.getContext()).inflate(2131558673 , parent , false);
        }

        final RecyclerView.ViewHolder holder = new KaomojiPalettesView$1$1(this, view);
        view.setOnClickListener(new KaomojiPalettesView$1$2(this, holder));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder , int position) {
        boolean isSelected = (position == palettesView.currentPage);
        if(getItemViewType(position) != 0) {
            TextView itemView = (TextView) holder.itemView;
            itemView.setTextColor(isSelected ? 0xFF111111 : 0xFF999999);
            itemView.setText(EmojiCategory.getCategoryPreviewText(palettesView.getContext() , palettesView.emojiCategory.getRecentIdAt(position)));
            // Text size and vertical padding are multiplied by the palette's scale, but horizontal
            // padding is not.
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, palettesView.itemTextSize * palettesView.scale);
            itemView.setPadding(palettesView.itemPadding, (int) (palettesView.itemPadding * palettesView.scale), palettesView.itemPadding, (int) (palettesView.itemPadding * palettesView.scale));
        } else {
            ImageView itemView = (ImageView) holder.itemView;
            itemView.setImageResource(isSelected ? 2131231166 : 2131231165);
            itemView.setPadding(0, (int) (palettesView.iconInset * palettesView.scale), 0, (int) (palettesView.iconInset * palettesView.scale));
            // The image tab takes a seventh of the strip's current width. A strip not yet laid out
            // gives 0.
            itemView.getLayoutParams().width = palettesView.kaomojiRecycler.getWidth() / 7;
        }
    }

    @Override
    public int getItemCount() {
        return palettesView.emojiCategory.getRecentIds().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;
        else return 1;
    }
}
