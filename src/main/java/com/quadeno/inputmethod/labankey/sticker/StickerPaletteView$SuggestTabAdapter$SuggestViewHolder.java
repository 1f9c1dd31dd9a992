/*
 * Holder for one section of the suggestion page: a title over a nested grid of stickers served by
 * a StickerAdapter. The column count is fixed when the holder is built, one column per 75 dp of
 * keyboard width, and the nested adapter is kept across binds.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.ResourceUtils;
import com.quadeno.laban.sticker.provider.ISticker;

class StickerPaletteView$SuggestTabAdapter$SuggestViewHolder extends RecyclerView.ViewHolder
{
    final StickerPaletteView$SuggestTabAdapter suggestAdapter;
    LinearLayout container;
    TextView title;
    RecyclerView recycler;
    StickerPaletteView$StickerAdapter adapter;
    int spanCount;

    StickerPaletteView$SuggestTabAdapter$SuggestViewHolder(StickerPaletteView$SuggestTabAdapter suggestAdapter, View itemView)
    {
        super(itemView);
        this.suggestAdapter = suggestAdapter;
        container = itemView.findViewById(R.id.vChildContainer);
        title = itemView.findViewById(R.id.tvTitle);
        this.recycler = itemView.findViewById(R.id.child);
        this.recycler.setHasFixedSize(true);

        int gap = ResourceUtils.getKeyboardWidth(this.suggestAdapter.palette.getResources());
        float density = this.suggestAdapter.palette.getResources().getDisplayMetrics().density;
        // E.g. a 1080 px keyboard at density 3 gives 1080 / 225, truncated to 4 columns.
        spanCount = (int) (gap / (75 * density));
        recycler.setLayoutManager(new GridLayoutManager(this.suggestAdapter.palette.getContext(), spanCount));
        // With splitting off, touches are not split across children, so one finger at a time works
        // the grid.
        recycler.setMotionEventSplittingEnabled(false);
        recycler.setAdapter(adapter);
    }

    /**
     * Creates the adapter on the first bind only. Every bind sets this bind's stickers and limited
     * flag, so a reused holder shows the section it is bound to.
     */
    final void bindStickers(ISticker[] stickers, boolean isLast)
    {
        if (adapter == null)
        {
            adapter = new StickerPaletteView$StickerAdapter(this.suggestAdapter.palette);
            adapter.setListener(this.suggestAdapter.listener);
            recycler.setAdapter(adapter);
        }
        adapter.setStickers(stickers, spanCount, false);
        adapter.setLimitedMode(isLast);

        adapter.notifyDataSetChanged();
    }
}
