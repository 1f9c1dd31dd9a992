/*
 * Touch listener on the search box that brings the suggestion list back whenever the user touches
 * the input.
 */
package com.quadeno.labankey.search;

import android.view.MotionEvent;
import android.view.View;

class SearchWebContentView$4 implements View.OnTouchListener {
    private SearchWebContentView searchView;

    SearchWebContentView$4(SearchWebContentView view) {
        this.searchView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.searchView.showSuggestions = true;
        this.searchView.updateResultsVisibility();
        // Returning false lets the EditText still handle the touch itself, e.g. placing the
        // cursor.
        return false;
    }
}
