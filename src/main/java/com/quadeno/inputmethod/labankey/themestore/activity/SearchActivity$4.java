/*
 * Passes a click on to the activity's back handling, so the view behaves like the system back
 * button.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

class SearchActivity$4 implements View.OnClickListener {
    final SearchActivity activity;

    SearchActivity$4(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
