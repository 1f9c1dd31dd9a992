/*
 * One row of the suggestion page: a title over a sticker grid. Its StickerAdapter is created on
 * the first bind, and every bind gives it the row's stickers and suggestion flag.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.laban.sticker.provider.ISticker;

class SuggestViewHolder extends RecyclerView.ViewHolder {
    final SuggestTabAdapter owner;
    TextView title;
    RecyclerView recycler;
    StickerAdapter stickerAdapter;
    int spanCount;

    SuggestViewHolder(SuggestTabAdapter adapter, View view) {
        super(view);
        owner = adapter;
        LinearLayout titleContainer = view.findViewById(R.id.title_container);
        title = view.findViewById(R.id.title);
        recycler = view.findViewById(R.id.stickers);
        // Fixed size means changes to the adapter's items do not change the grid's own size.
        recycler.setHasFixedSize(true);
        int width = ResourceUtils.getDisplayWidth(adapter.palette.getResources());
        StickerPaletteView paletteView = adapter.palette;
        float cellWidth = 75 * paletteView.getResources().getDisplayMetrics().density;
        // Example: 1080 px at density 3 gives 225 px cells and 4 columns, so a suggestion row is
        // capped at 8 stickers.
        spanCount = (int) (width / cellWidth);
        recycler.setLayoutManager(new GridLayoutManager(paletteView.getContext(), spanCount));
        // Stops multi-touch from being split across cells, so two stickers cannot be pressed at
        // the same time.
        recycler.setMotionEventSplittingEnabled(false);
        recycler.setAdapter(stickerAdapter);
    }

    /**
     * The adapter is created on the first bind only. Every bind sets its set and suggestion flag,
     * so a recycled holder shows the row it is bound to.
     */
    final void bind(ISticker[] stickerSet, boolean suggestion) {
        if (stickerAdapter == null) {
            stickerAdapter = new StickerAdapter(owner.palette);
            stickerAdapter.setActionListener(owner.actionListener);
            recycler.setAdapter(stickerAdapter);
        }
        stickerAdapter.setStickers(stickerSet, spanCount, false);
        stickerAdapter.setSuggestion(suggestion);
        // setStickers already notifies; this call rebinds again after the suggestion flag has been
        // changed.
        stickerAdapter.notifyDataSetChanged();
    }
}
