/*
 * Listener wired to a suggestion row's delete-button icon: it puts the suggestion's text into the
 * search box, with the trailing space setQueryText adds, and closes the search input without
 * running a search.
 */
package com.quadeno.labankey.search;

import android.view.View;

class SearchWebContentView$SuggesstionAdapter$1 implements View.OnClickListener {
    private SearchWebContentView$SuggesstionAdapter adapter;
    private SearchWebContentView$SuggesstionAdapter$SearchSuggestion suggestion;

    SearchWebContentView$SuggesstionAdapter$1(SearchWebContentView$SuggesstionAdapter suggesstionAdapter, SearchWebContentView$SuggesstionAdapter$SearchSuggestion suggestion) {
        this.adapter = suggesstionAdapter;
        this.suggestion = suggestion;
    }

    @Override
    public void onClick(View v) {
        SearchWebContentView searchView = this.adapter.searchView;
        searchView.setQueryText(this.suggestion.text);
        searchView.closeIme();
    }
}
