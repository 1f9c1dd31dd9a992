/*
 * Key listener on the search box that turns an Enter key into a search of the box's current text.
 */
package com.quadeno.labankey.search;

import android.view.KeyEvent;
import android.view.View;

class SearchWebContentView$3 implements View.OnKeyListener {
    private SearchWebContentView searchView;

    SearchWebContentView$3(SearchWebContentView view) {
        this.searchView = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is consumed on both down and up, but the search runs only on ACTION_DOWN, so one
        // press gives one search; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                String query = this.searchView.getQuery();
                this.searchView.search(query);
            }
            return true;
        }
        return false;
    }
}
