/*
 * Always returns false, so it never consumes a touch and the view's normal touch handling still
 * runs.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.MotionEvent;
import android.view.View;

class SearchActivity$6 implements View.OnTouchListener {
    final SearchActivity activity;

    SearchActivity$6(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
