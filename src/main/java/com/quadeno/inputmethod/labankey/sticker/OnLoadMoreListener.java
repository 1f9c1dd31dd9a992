/*
 * Callback run when a scrolling list nears its end and should load more.
 */
package com.quadeno.inputmethod.labankey.sticker;

public interface OnLoadMoreListener {
    void onLoadMore();
}
