/*
 * Holder for one titled row of the suggestion page, holding its own nested sticker grid. The
 * grid's adapter is created on the first bindStickers call and gets the suggestion adapter's
 * action listener, so taps in the nested grid reach the same listener as the other pages.
 */
package com.quadeno.labankey.sticker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.laban.sticker.provider.ISticker;

public class StickerPaletteView$SuggestTabAdapter$SuggestViewHolder extends RecyclerView.ViewHolder {

    LinearLayout container;
    TextView title;
    RecyclerView stickerList;
    StickerPaletteView$StickerAdapter stickerAdapter;
    int spanCount;
    final StickerPaletteView$SuggestTabAdapter suggestAdapter;

    public StickerPaletteView$SuggestTabAdapter$SuggestViewHolder(StickerPaletteView$SuggestTabAdapter adapter, View view) {
        super(view);
        this.suggestAdapter = adapter;
        container = view.findViewById(R.id.stickerSuggestionRoot);
        title = view.findViewById(R.id.stickerSuggestionTitle);
        stickerList = view.findViewById(R.id.stickerSuggestRecyclerView);
        stickerList.setHasFixedSize(true);
        // Uses the same 75 dp column rule as the pack pages, so these rows line up with a regular
        // pack grid.
        spanCount = (int) (ResourceUtils.getScreenWidth(adapter.paletteView.getResources()) / (75 * adapter.paletteView.getResources().getDisplayMetrics().density));
        stickerList.setLayoutManager(new GridLayoutManager(adapter.paletteView.getContext(), spanCount));
        // Keeps a second finger from being dispatched to another cell while one cell is pressed.
        stickerList.setMotionEventSplittingEnabled(false);
        stickerList.setAdapter(stickerAdapter);
    }

    public final void bindStickers(ISticker[] stickers, boolean limited) {
        // The adapter is created on the first bind only; every bind sets its stickers and limited
        // flag, so a reused holder shows the row it is bound to.
        if (stickerAdapter == null) {
            stickerAdapter = new StickerPaletteView$StickerAdapter(suggestAdapter.paletteView);
            stickerAdapter.setActionListener(suggestAdapter.actionListener);
            stickerList.setAdapter(stickerAdapter);
        }
        // spanCount also sets the cap in limited mode: two rows, so at most 8 stickers at 4
        // columns.
        stickerAdapter.setStickers(stickers, spanCount);
        stickerAdapter.setLimited(limited);
        // setLimited does not notify by itself, so this refresh applies the new cap to the grid.
        stickerAdapter.notifyDataSetChanged();
    }
}
