/*
 * Runnable that sets the listener's view to GONE; it runs as the end action of that listener's
 * slide-down animation.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.view.View;

class ThemePreviewActivity$10$1 implements Runnable {
    final ThemePreviewActivity$10 listener;

    ThemePreviewActivity$10$1(ThemePreviewActivity$10 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.view.setVisibility(View.GONE);
    }
}
