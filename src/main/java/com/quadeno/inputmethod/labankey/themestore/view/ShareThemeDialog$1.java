/*
 * Runnable that scrolls the owning dialog's scroll view to the bottom. scrollDown posts it after a
 * delay so that error text shown below the form comes into view.
 */
package com.quadeno.inputmethod.labankey.themestore.view;

import android.view.View;

class ShareThemeDialog$1 implements Runnable {
    final ShareThemeDialog dialog;

    ShareThemeDialog$1(ShareThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
