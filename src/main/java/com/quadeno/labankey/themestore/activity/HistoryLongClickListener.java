/*
 * Opens a full-screen delete confirmation popup when a search history row is long-pressed. The
 * popup is kept in the activity's suggestionPopup field, so any popup already held there is
 * dismissed before it is replaced. The dialog's listener is built from the holder and the query.
 */
package com.quadeno.labankey.themestore.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.android.inputmethod.keyboard.suggestions.DeleteContentDialogView;
import com.quadeno.labankey.themestore.activity.SearchThemeActivity$SearchSuggestionAdapter;
import com.quadeno.labankey.themestore.activity.SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder;

public final class HistoryLongClickListener implements View.OnLongClickListener {
    public final SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder holder;
    private final String query;

    public HistoryLongClickListener(SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder holder, String query) {
        this.holder = holder;
        this.query = query;
    }

    @Override
    public boolean onLongClick(View v) {
        int dp = SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder.DEFAULT_VIEW_TYPE;
        View itemView = this.holder.itemView;
        SearchThemeActivity$SearchSuggestionAdapter historyAdapter = this.holder.historyAdapter;
        // Only one popup is kept per activity. Dismissing the old one first stops a second long
        // press from leaving an earlier popup on screen with nothing referring to it.
        if (historyAdapter.activity.suggestionPopup != null) {
            historyAdapter.activity.suggestionPopup.dismiss();
        }
        historyAdapter.activity.suggestionPopup = new PopupWindow(historyAdapter.activity);
        DeleteContentDialogView deleteContentDialogView = new DeleteContentDialogView(
                historyAdapter.activity);
        String text = query;
        // Only the displayed text is cut. A 50-character query shows its first 40 characters plus
        // "...", while the dialog listener gets the full query.
        if (text.length() > 40) {
            text = text.substring(0, 40) + "...";
        }
        deleteContentDialogView.setMessage(String.format(historyAdapter.activity.getString(R.string.delete_searched_history), text));
        deleteContentDialogView.setPositiveText(historyAdapter.activity.getString(R.string.ok));
        deleteContentDialogView.setNegativeText(historyAdapter.activity.getString(R.string.cancel));
        deleteContentDialogView.setListener(
                new SearchThemeActivity$SearchSuggestionAdapter$HistoryViewHolder$1(holder, query));
        // Matching the parent in both directions makes the popup cover the whole window, so the
        // dialog view is the only touch target while it is shown.
        historyAdapter.activity.suggestionPopup.setWindowLayoutMode(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup does not need the soft keyboard, and being focusable lets it receive key
        // events.
        historyAdapter.activity.suggestionPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        historyAdapter.activity.suggestionPopup.setFocusable(true);
        historyAdapter.activity.suggestionPopup.setOutsideTouchable(false);
        historyAdapter.activity.suggestionPopup.setContentView(deleteContentDialogView);
        historyAdapter.activity.suggestionPopup.setBackgroundDrawable(
                ContextCompat.getDrawable(historyAdapter.activity, R.color.dropdown_background));
        // Without an item view the popup is still stored in the activity but is never shown.
        if (itemView != null) {
            historyAdapter.activity.suggestionPopup.showAtLocation(itemView, Gravity.TOP, 0, 0);
        }
        // Returning true consumes the long press, so no ordinary click is sent for the same
        // gesture.
        return true;
    }
}
