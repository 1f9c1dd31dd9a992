/*
 * Long-press listener on a suggestion row that offers to delete a history entry. It replaces any
 * popup held by the search view with a new PopupWindow holding a delete dialog, whose buttons
 * SuggesstionAdapter$4 handles.
 */
package com.quadeno.labankey.search;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.suggestions.DeleteContentDialogView;

class SearchWebContentView$SuggesstionAdapter$3 implements View.OnLongClickListener {
    private SearchWebContentView$SuggesstionAdapter adapter;
    private SearchWebContentView$SuggesstionAdapter$SearchSuggestion suggestion;

    SearchWebContentView$SuggesstionAdapter$3(SearchWebContentView$SuggesstionAdapter suggesstionAdapter, SearchWebContentView$SuggesstionAdapter$SearchSuggestion suggestion) {
        this.adapter = suggesstionAdapter;
        this.suggestion = suggestion;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only type 1 entries, which setSuggestions creates from history, can be deleted; for
        // remote suggestions it returns false, so the long press is not consumed.
        if (this.suggestion.type != 1) {
            return false;
        }
        // The view holds one popup at a time, so the old one is dismissed before the field is
        // replaced.
        if (this.adapter.searchView.popup != null) {
            this.adapter.searchView.popup.dismiss();
        }
        this.adapter.searchView.popup = new PopupWindow(this.adapter.getContext());
        DeleteContentDialogView deleteDialog = new DeleteContentDialogView(this.adapter.getContext());
        // Text over 40 characters is cut for the message, e.g. a 50-character entry shows its
        // first 40 characters followed by "...".
        String title = this.suggestion.text.length() > 40 ? this.suggestion.text.substring(0, 40) + "..." : this.suggestion.text;
        deleteDialog.setMessage(String.format(this.adapter.getContext().getString(R.string.delet_message_keyword), new Object[]{title}));
        // Positive means keep and negative means delete; SuggesstionAdapter$4 removes the entry
        // only in onNegativeClick.
        deleteDialog.setPositiveText(this.adapter.getContext().getString(R.string.keep));
        deleteDialog.setNegativeText(this.adapter.getContext().getString(R.string.delete));
        deleteDialog.setDialogListener(new SearchWebContentView$SuggesstionAdapter$4(this.adapter, this.suggestion));
        // -1 for both dimensions is MATCH_PARENT, so the popup fills the window;
        // INPUT_METHOD_NOT_NEEDED tells the popup it does not need the input method.
        this.adapter.searchView.popup.setWindowLayoutMode(-1, -1);
        this.adapter.searchView.popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Focusable, so the popup takes focus and key events; touches outside are not delivered to
        // it.
        this.adapter.searchView.popup.setFocusable(true);
        this.adapter.searchView.popup.setOutsideTouchable(false);
        this.adapter.searchView.popup.setContentView(deleteDialog);
        this.adapter.searchView.popup.setBackgroundDrawable(this.adapter.getContext().getResources().getDrawable(2131689616));
        // Anchored to the search view's window at the top with no offset.
        this.adapter.searchView.popup.showAtLocation(this.adapter.searchView, Gravity.TOP, 0, 0);
        return true;
    }
}
