/*
 * Long-press handler for a suggestion row that opens the delete popup, anchored on the stored row
 * view, for history entries only.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

class SearchActivity$SuggesstionAdapter$3 implements View.OnLongClickListener {
    final SearchActivity$SuggesstionAdapter adapter;
    final SearchActivity$SuggesstionAdapter$SearchSuggestion suggestion;
    /**
     * The row view captured at creation serves as the popup anchor; the view passed to onLongClick
     * is not used.
     */
    final View view;

    SearchActivity$SuggesstionAdapter$3(SearchActivity$SuggesstionAdapter adapter, SearchActivity$SuggesstionAdapter$SearchSuggestion suggestion, View view) {
        this.adapter = adapter;
        this.suggestion = suggestion;
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only history entries can be deleted
        if(this.suggestion.type == 1) {
            this.adapter.showDeletePopup(this.suggestion, this.view);
            return true;
        }

        // Returning false leaves the long press unconsumed, so the view's usual long-click
        // handling still runs for other types.
        return false;
    }
}
