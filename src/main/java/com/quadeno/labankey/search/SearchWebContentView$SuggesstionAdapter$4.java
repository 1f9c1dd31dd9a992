/*
 * Button handler for the delete-history dialog: keep only closes the popup, while delete also
 * removes the entry from the stored history of the current toolbar type and from the adapter's
 * list, and shows the initial empty state once nothing is left.
 */
package com.quadeno.labankey.search;

import android.view.View;

import com.quadeno.inputmethod.labankey.suggestions.DeleteContentDialogView$DeleteContentDialogOnclickListener;
import com.quadeno.labankey.search.functionbar.SearchHistory;

class SearchWebContentView$SuggesstionAdapter$4 implements DeleteContentDialogView$DeleteContentDialogOnclickListener {
    private SearchWebContentView$SuggesstionAdapter adapter;
    private SearchWebContentView$SuggesstionAdapter$SearchSuggestion suggestion;

    SearchWebContentView$SuggesstionAdapter$4(SearchWebContentView$SuggesstionAdapter suggesstionAdapter, SearchWebContentView$SuggesstionAdapter$SearchSuggestion suggestion) {
        this.adapter = suggesstionAdapter;
        this.suggestion = suggestion;
    }

    @Override
    public final void onPositiveClick() {
        // The isShowing check skips dismiss when the popup is already closed, e.g. after detach.
        if (this.adapter.searchView.popup != null && this.adapter.searchView.popup.isShowing()) {
            this.adapter.searchView.popup.dismiss();
        }
    }

    @Override
    public final void onNegativeClick() {
        if (this.adapter.searchView.popup != null && this.adapter.searchView.popup.isShowing()) {
            this.adapter.searchView.popup.dismiss();
        }
        SearchHistory searchHistory = SearchHistory.getInstance(this.adapter.getContext());
        // History is removed for the view's current toolbarType, the tab whose history the list
        // was built from.
        searchHistory.remove(this.adapter.searchView.toolbarType, this.suggestion.text);
        // SearchSuggestion does not override equals, so this removes exactly this instance and not
        // other entries with the same text.
        this.adapter.suggestions.remove(this.suggestion);
        this.adapter.searchView.suggestionAdapter.notifyDataSetChanged();
        // getCount is capped at 50 and so is 0 only when the list is empty; then the list is
        // hidden and showEmptyState shows the tab's initial message.
        if (this.adapter.searchView.suggestionAdapter.getCount() == 0) {
            this.adapter.searchView.suggestionList.setVisibility(View.GONE);
            this.adapter.searchView.showEmptyState();
        }
    }
}
