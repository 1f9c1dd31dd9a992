/*
 * Dialog callbacks for deleting one history row, built with that row's holder and its query text.
 * Both buttons first dismiss the activity's suggestionPopup when it exists and is showing. Only
 * the positive button then changes anything: it removes the query from the saved history and
 * removes the row from the adapter's list, in that order.
 */
package com.quadeno.labankey.themestore.activity;

import com.android.inputmethod.keyboard.suggestions.DeleteContentDialogView$DeleteContentDialogOnclickListener;
import com.quadeno.labankey.themestore.model.ThemeStoreSearchHistory;

/**
 * Dialog callbacks for a long-pressed history row. The positive (OK) button deletes the entry and the
 * negative (cancel) button keeps it.
 */
class SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder$1 implements DeleteContentDialogView$DeleteContentDialogOnclickListener {
    final SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder holder;
    final String query;

    SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder$1(SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder holder, String query) {
        this.holder = holder;
        this.query = query;
    }

    @Override
    public final void onPositiveClick() {
        SearchThemeActivity$SearchSuggestionAdapter adapter = holder.historyAdapter;
        if (adapter.activity.suggestionPopup != null && adapter.activity.suggestionPopup.isShowing()) {
            adapter.activity.suggestionPopup.dismiss();
        }
        // The stored history is updated first, so the next suggestion fetch no longer offers this
        // query.
        ThemeStoreSearchHistory.getInstance(adapter.activity).removeQuery(query);
        // The row is removed by the position captured at the holder's last bind; items is a raw
        // List, so this is removal by index, not by value.
        adapter.items.remove(holder.position);
        // A full refresh is needed because every row after the removed one shifts up by one
        // position.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onNegativeClick() {
        SearchThemeActivity$SearchSuggestionAdapter adapter = holder.historyAdapter;
        if (adapter.activity.suggestionPopup != null && adapter.activity.suggestionPopup.isShowing()) {
            adapter.activity.suggestionPopup.dismiss();
        }
    }
}
