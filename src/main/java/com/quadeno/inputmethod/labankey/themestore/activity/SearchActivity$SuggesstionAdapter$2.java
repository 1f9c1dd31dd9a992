/*
 * Click handler for a suggestion that fills the search field with its text, starts a theme search,
 * shows the keyboard for the clicked view and scrolls the results to the top.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.os.AsyncTask;
import android.view.View;

class SearchActivity$SuggesstionAdapter$2 implements View.OnClickListener {
    final SearchActivity$SuggesstionAdapter adapter;
    final SearchActivity$SuggesstionAdapter$SearchSuggestion suggestion;

    SearchActivity$SuggesstionAdapter$2(SearchActivity$SuggesstionAdapter adapter, SearchActivity$SuggesstionAdapter$SearchSuggestion suggestion) {
        this.adapter = adapter;
        this.suggestion = suggestion;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.setSearchText(this.suggestion.text);
        // SERIAL_EXECUTOR queues this search behind any search still running instead of running
        // them in parallel.
        new SearchActivity$DoGetThemes(this.adapter.activity, ((byte)0)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        this.adapter.activity.showSoftKeyboard(view);
        // Scrolling to the top makes the new results visible from their first item.
        this.adapter.activity.scrollToTop();
    }
}
