/*
 * Moves focus into the search field if it is not already there, then asks the input method manager
 * to show the soft keyboard for that field.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.inputmethod.InputMethodManager;

class SearchActivity$8 implements Runnable {
    final SearchActivity activity;

    SearchActivity$8(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Focus is requested first because the keyboard is shown for a view that has focus.
        if(!this.activity.searchInput.isFocused()) {
            this.activity.searchInput.requestFocus();
        }

        ((InputMethodManager)this.activity.getSystemService("input_method")).showSoftInput(this.activity.searchInput, 1);
    }
}
