/*
 * Supplies a seek-bar dialog with the vibration duration. It reads the current and default values
 * through SettingsValues, and it stores or removes an int under whatever key the dialog passes. It
 * also formats values for display and previews a value by vibrating for that long.
 */
package com.quadeno.inputmethod.labankey;

import android.content.SharedPreferences;
import android.content.res.Resources;

class CompatSettingsActivity$3 implements SeekBarDialogPreference$ValueProxy {
    private SharedPreferences prefs;
    private Resources res;
    private CompatSettingsActivity activity;

    CompatSettingsActivity$3(CompatSettingsActivity activity, SharedPreferences prefs, Resources res) {
        this.activity = activity;
        this.prefs = prefs;
        this.res = res;
    }

    @Override
    public final void saveValue(int value, String key) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        this.prefs.edit().putInt(key, value).apply();
    }

    @Override
    public final void resetValue(String key) {
        this.prefs.edit().remove(key).apply();
    }

    @Override
    public final int getValue() {
        return SettingsValues.getVibrationDuration(this.prefs, this.res);
    }

    @Override
    public final int getDefaultValue() {
        return SettingsValues.getDefaultVibrationDuration(this.res);
    }

    @Override
    public final String formatValue(int value) {
        // A negative value shows the system-default label. For example, 20 formats the
        // milliseconds abbreviation with 20 as its argument, while -1 shows the default text.
        return value >= 0 ? this.res.getString(R.string.abbreviation_unit_milliseconds, new Object[]{Integer.valueOf(value)}) : this.res.getString(R.string.settings_system_default);
    }

    @Override
    public final void previewValue(int value) {
        VibratorUtils.getInstance(this.activity).vibrate(value);
    }
}
