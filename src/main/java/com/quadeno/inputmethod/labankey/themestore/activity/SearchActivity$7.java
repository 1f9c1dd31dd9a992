/*
 * Handles the keyboard's action key in the search field: a non-blank query starts a theme search
 * on the serial executor and scrolls the results to the top.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.TextView;

class SearchActivity$7 implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchActivity$7(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // After trimming, input of only spaces starts nothing, but true is still returned, so the
        // key press counts as handled.
        if(view.getText().toString().trim().length() > 0) {
            new SearchActivity$DoGetThemes(this.activity, ((byte)0)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            this.activity.scrollToTop();
        }

        return true;
    }
}
