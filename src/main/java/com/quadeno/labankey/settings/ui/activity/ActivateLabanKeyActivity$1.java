/*
 * Posted with a 300 ms delay by showInputMethodPicker; when it runs, it opens the system input
 * method picker through the manager captured at post time.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.view.inputmethod.InputMethodManager;

class ActivateLabanKeyActivity$1 implements Runnable {
    final ActivateLabanKeyActivity activity;
    final InputMethodManager inputMethodManager;

    ActivateLabanKeyActivity$1(ActivateLabanKeyActivity activity, InputMethodManager manager) {
        this.activity = activity;
        inputMethodManager = manager;
    }

    @Override
    public void run() {
        inputMethodManager.showInputMethodPicker();
    }
}
