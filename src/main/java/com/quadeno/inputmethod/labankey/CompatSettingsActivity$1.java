/*
 * Counts each change of this preference under the "rsa" counter, then asks the settings activity
 * to restart.
 */
package com.quadeno.inputmethod.labankey;

import android.preference.Preference;

import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class CompatSettingsActivity$1 implements Preference.OnPreferenceChangeListener {
    private final CompatSettingsActivity activity;

    CompatSettingsActivity$1(CompatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        CounterLogger.increase(this.activity.getApplicationContext(), "rsa", 1);
        this.activity.restart();
        // Returning false tells the Preference framework not to store newValue itself.
        return false;
    }
}
