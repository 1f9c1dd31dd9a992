/*
 * Consumes move events so that dragging cannot scroll the web view; other touch actions still
 * reach it.
 */
package com.dorrivo.control;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {

    TouchListener(CustomWebView webView) { }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return (event.getAction() == MotionEvent.ACTION_MOVE);
    }
}
