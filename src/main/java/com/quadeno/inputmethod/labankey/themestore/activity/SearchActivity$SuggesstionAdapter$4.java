/*
 * Handles the two buttons of the delete popup for one suggestion. Cancel only closes the popup.
 * Delete closes it, removes the text from the stored search history for the activity's current
 * search type, drops the entry from the adapter's list, and refreshes the suggestion list.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import com.quadeno.inputmethod.labankey.suggestions.DeleteContentDialogView$DeleteContentDialogOnclickListener;
import com.quadeno.inputmethod.labankey.themestore.model.ThemeStoreSearchHistory;

class SearchActivity$SuggesstionAdapter$4 implements DeleteContentDialogView$DeleteContentDialogOnclickListener {
    final SearchActivity$SuggesstionAdapter adapter;
    final SearchActivity$SuggesstionAdapter$SearchSuggestion suggestion;

    SearchActivity$SuggesstionAdapter$4(SearchActivity$SuggesstionAdapter adapter, SearchActivity$SuggesstionAdapter$SearchSuggestion suggestion) {
        this.adapter = adapter;
        this.suggestion = suggestion;
    }

    @Override
    public final void onCancel() {
        // Checking for null and isShowing lets either button run safely even if the popup was
        // never created or is already closed.
        if(this.adapter.activity.deletePopup != null && this.adapter.activity.deletePopup.isShowing()) {
            this.adapter.activity.deletePopup.dismiss();
        }
    }

    @Override
    public final void onDelete() {
        if(this.adapter.activity.deletePopup != null && this.adapter.activity.deletePopup.isShowing()) {
            this.adapter.activity.deletePopup.dismiss();
        }

        ThemeStoreSearchHistory.getInstance(this.adapter.getContext()).remove(this.adapter.activity.searchType, this.suggestion.text);
        // The entry is removed from the in-memory list as well as from storage, because nothing
        // here reloads the history.
        this.adapter.suggestions.remove(this.suggestion);
        this.adapter.activity.suggestionAdapter.notifyDataSetChanged();
    }
}
