/*
 * Clears the search: empties the input field and the stored query, moves focus back to the input
 * after a delay, and rebuilds the suggestion list.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

class SearchActivity$5 implements View.OnClickListener {
    final SearchActivity activity;

    SearchActivity$5(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.searchInput.setText("");
        this.activity.currentQuery = "";
        this.activity.focusInputDelayed();
        this.activity.refreshSuggestions();
    }
}
