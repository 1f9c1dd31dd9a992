/*
 * Editor-action listener for the search box that runs a search with the box's current text when
 * the keyboard's action key fires.
 */
package com.quadeno.labankey.search;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchWebContentView$2 implements TextView.OnEditorActionListener {
    private SearchWebContentView searchView;

    SearchWebContentView$2(SearchWebContentView view) {
        this.searchView = view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String query = v.getText().toString();
        // Empty or one-character text falls through and returns false, so the action is left to
        // default handling; e.g. "a" is ignored while "ab" is searched.
        if (query.length() > 1) {
            this.searchView.search(query);
            return true;
        }
        return false;
    }
}
