/*
 * Click handler for a suggestion that only copies the suggestion's text into the search field
 * through the activity, without starting a search.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

class SearchActivity$SuggesstionAdapter$1 implements View.OnClickListener {
    final SearchActivity$SuggesstionAdapter adapter;
    final SearchActivity$SuggesstionAdapter$SearchSuggestion suggestion;

    SearchActivity$SuggesstionAdapter$1(SearchActivity$SuggesstionAdapter adapter, SearchActivity$SuggesstionAdapter$SearchSuggestion suggestion) {
        this.adapter = adapter;
        this.suggestion = suggestion;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.setSearchText(this.suggestion.text);
    }
}
