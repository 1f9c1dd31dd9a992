/*
 * Scroll listener that asks its load-more listener for more items when a downward scroll brings
 * the furthest visible item within threshold positions of the end of a staggered grid. The loading
 * flag blocks further requests until finishLoading is called, so each request fires only once
 * until the owner resets it.
 */
package com.quadeno.inputmethod.labankey.sticker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

class StickerPaletteView$LoadMoreScroll extends RecyclerView.OnScrollListener
{
    private StaggeredGridLayoutManager layoutManager;
    private StickerPaletteView$OnLoadMoreListener loadMoreListener;
    /**
     * Trigger distance: with 30 items and threshold 5, a request fires once the furthest visible
     * position reaches 25.
     */
    private int threshold = 5;
    private boolean loading = false;
    private int lastVisiblePosition = 0;
    private int itemCount = 0;

    StickerPaletteView$LoadMoreScroll(StaggeredGridLayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
    }

    final void setLoadMoreListener(StickerPaletteView$OnLoadMoreListener listener)
    {
        this.loadMoreListener = listener;
    }

    final void finishLoading()
    {
        this.loading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        // Only downward scrolls (positive dy) can trigger loading; upward or zero scrolls leave
        // every field untouched.
        if (dy <= 0)
        {
            return;
        }

        itemCount = layoutManager.getItemCount();
        // One last visible position comes back per span; the loop keeps the largest, so spans at
        // 12 and 14 give 14.
        int[] positions = layoutManager.findLastVisibleItemPositions(null);
        int lastVisiblePosition = 0;
        for (int i = 0; i < positions.length; i++)
        {
            if (i == 0)
            {
                lastVisiblePosition = positions[i];
            }
            else if (positions[i] > lastVisiblePosition)
            {
                lastVisiblePosition = positions[i];
            }
        }

        this.lastVisiblePosition = lastVisiblePosition;

        if (!loading && itemCount <= (this.lastVisiblePosition + threshold))
        {
            loadMoreListener.onLoadMore();
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState)
    {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            view.invalidateItemDecorations();
        }
    }
}
