/*
 * Row click listener for a suggestion: it searches for the suggestion's text, which also copies
 * the text into the box and swaps the suggestion list for results.
 */
package com.quadeno.labankey.search;

import android.view.View;

class SearchWebContentView$SuggesstionAdapter$2 implements View.OnClickListener {
    private SearchWebContentView$SuggesstionAdapter adapter;
    private SearchWebContentView$SuggesstionAdapter$SearchSuggestion suggestion;

    SearchWebContentView$SuggesstionAdapter$2(SearchWebContentView$SuggesstionAdapter suggesstionAdapter, SearchWebContentView$SuggesstionAdapter$SearchSuggestion suggestion) {
        this.adapter = suggesstionAdapter;
        this.suggestion = suggestion;
    }

    @Override
    public void onClick(View v) {
        String query = this.suggestion.text;
        // search ignores empty or blank text, so a blank suggestion does nothing.
        this.adapter.searchView.search(query);
    }
}
