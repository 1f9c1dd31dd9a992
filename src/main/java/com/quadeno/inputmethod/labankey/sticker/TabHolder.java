/*
 * Holds one tab of the sticker strip, whose whole item view is the icon ImageView; tapping it
 * selects that tab in the pager view.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

class TabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final StickerTabAdapter adapter;
    ImageView iconView;

    TabHolder(StickerTabAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        view.setOnClickListener(this);
        iconView = (ImageView) view;
    }

    public final void onClick(View v) {
        // Ignores taps on holders without a position (-1) and on the tab that is already selected.
        if (getAdapterPosition() == -1) return;
        if (getAdapterPosition() == adapter.pagerView.currentPage) return;
        adapter.pagerView.selectPage(getAdapterPosition());
    }
}
