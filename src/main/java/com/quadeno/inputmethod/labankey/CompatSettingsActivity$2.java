/*
 * Counts each change of this preference under the "rsz" counter, then has the activity refresh its
 * key-height summaries.
 */
package com.quadeno.inputmethod.labankey;

import android.preference.Preference;

import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class CompatSettingsActivity$2 implements Preference.OnPreferenceChangeListener {
    private final CompatSettingsActivity activity;

    CompatSettingsActivity$2(CompatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        CounterLogger.increase(this.activity.getApplicationContext(), "rsz", 1);
        this.activity.updateKeyHeightSummaries();
        // Returning false keeps the Preference framework from storing newValue itself.
        return false;
    }
}
