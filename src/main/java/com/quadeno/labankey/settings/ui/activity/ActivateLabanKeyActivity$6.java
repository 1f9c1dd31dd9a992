/*
 * Runnable that opens the system input method picker; the activity argument is accepted but not
 * stored, and only the manager is kept.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.view.inputmethod.InputMethodManager;

class ActivateLabanKeyActivity$6 implements Runnable {
    private InputMethodManager manager;

    ActivateLabanKeyActivity$6(ActivateLabanKeyActivity activity, InputMethodManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.showInputMethodPicker();
    }
}
