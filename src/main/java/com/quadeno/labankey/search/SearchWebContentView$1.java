/*
 * Scroll listener attached to the result list in onFinishInflate; both callbacks only forward to
 * the base class, so scrolling adds no behaviour of its own.
 */
package com.quadeno.labankey.search;

import androidx.recyclerview.widget.RecyclerView;

class SearchWebContentView$1 extends RecyclerView.OnScrollListener {
    SearchWebContentView$1(SearchWebContentView view) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
