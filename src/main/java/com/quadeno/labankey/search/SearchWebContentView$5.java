/*
 * Callback for the live suggestion lookups that afterTextChanged starts on the YouTube tab; it
 * merges the returned suggestions with the matching history entries in the suggestion adapter.
 */
package com.quadeno.labankey.search;

import com.quadeno.labankey.toolbar.OnSearchWebContent;

import java.util.ArrayList;

class SearchWebContentView$5 implements OnSearchWebContent {
    private SearchWebContentView searchView;

    SearchWebContentView$5(SearchWebContentView view) {
        this.searchView = view;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onResults(ArrayList result, ResultCode code) {
        if (code == ResultCode.SUCCESS) {
            // A successful response with a null list leaves the adapter as it was but still
            // recomputes visibility.
            if (result != null) {
                this.searchView.suggestionAdapter.setSuggestions(this.searchView.getHistoryMatches(), result);
                this.searchView.suggestionList.smoothScrollToPosition(0);
            }
            this.searchView.updateResultsVisibility();
        } else if (code == ResultCode.FAILED) {
            this.searchView.suggestionAdapter.setSuggestions(this.searchView.getHistoryMatches(), null);
        }
    }
}
