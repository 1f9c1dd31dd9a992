/*
 * When run, opens the system input-method picker through the InputMethodManager the activity
 * supplies.
 */
package com.quadeno.inputmethod.labankey;

class CompatSettingsActivity$5 implements Runnable {
    private CompatSettingsActivity activity;

    CompatSettingsActivity$5(CompatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CompatSettingsActivity.getInputMethodManager(this.activity).showInputMethodPicker();
    }
}
