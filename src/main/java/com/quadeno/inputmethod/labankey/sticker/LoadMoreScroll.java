/*
 * Scroll listener that asks for more content when a staggered grid nears its end during a downward
 * scroll. Each downward scroll finds the furthest visible position across the grid's spans. When
 * the total item count is within the threshold of that position, it fires the listener once and
 * raises a loading flag, and resetLoading must run before it can fire again. When scrolling stops,
 * item decorations are redrawn.
 */
package com.quadeno.inputmethod.labankey.sticker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

class LoadMoreScroll extends RecyclerView.OnScrollListener {
    private OnLoadMoreListener listener;

    //The minimum amount of items to have below your current scroll position before loading more.
    private int threshold = 5;
    /**
     * Blocks repeat requests until resetLoading clears it.
     */
    private boolean loading = false;

    private StaggeredGridLayoutManager layoutManager;
    private int itemCount = 0;

    LoadMoreScroll(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Re-arms the trigger; until this runs, no further load is requested however far the list
     * scrolls.
     */
    final void resetLoading() {
        loading = false;
    }

    final void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only downward scrolling (positive dy) can trigger a load.
        if (dy <= 0) return;

        int lastVisibleItem = 0;
        itemCount = layoutManager.getItemCount();
        // Passing null lets the layout manager allocate the array, with one entry per span.
        int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);

        // Keeps the maximum across spans; spans ending at 17 and 19 give 19.
        for(int i = 0; i<lastPositions.length;i++){
            if(i == 0) lastVisibleItem = lastPositions[i];
            else if(lastPositions[i] > lastVisibleItem) lastVisibleItem = lastPositions[i];
        }

        //If total items is less then (last visible item + threshold) then we are reaching end of list
        if (!loading && itemCount <= (lastVisibleItem + threshold)) {
            // Example: with 25 items and the furthest visible position at 20, 25 <= 20 + 5 holds
            // and a load is requested; at 19 it would not be.
            listener.onLoadMore();
            loading = true;
        }
    }
}
