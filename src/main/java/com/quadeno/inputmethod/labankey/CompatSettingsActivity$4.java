/*
 * Supplies a seek-bar dialog with the key-press sound volume. Reading, storing and removing work
 * as for vibration, but through the volume getters in SettingsValues. A preview plays a sound at
 * the chosen value taken as a fraction of the slider's maximum.
 */
package com.quadeno.inputmethod.labankey;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.quadeno.labankey.KeyPressSoundManager;

class CompatSettingsActivity$4 implements SeekBarDialogPreference$ValueProxy {
    private SharedPreferences prefs;
    private Resources res;
    private CompatSettingsActivity activity;

    CompatSettingsActivity$4(CompatSettingsActivity activity, SharedPreferences prefs, Resources res) {
        this.activity = activity;
        this.prefs = prefs;
        this.res = res;
    }

    @Override
    public final void saveValue(int value, String key) {
        this.prefs.edit().putInt(key, value).apply();
    }

    @Override
    public final void resetValue(String key) {
        this.prefs.edit().remove(key).apply();
    }

    @Override
    public final int getValue() {
        return SettingsValues.getKeypressSoundVolume(this.prefs, this.res);
    }

    @Override
    public final int getDefaultValue() {
        return SettingsValues.getDefaultKeypressSoundVolume(this.res);
    }

    @Override
    public final String formatValue(int value) {
        // Values from zero up show as a bare number, and negative values show the system-default
        // label.
        return value >= 0 ? String.valueOf(value) : this.res.getString(R.string.settings_system_default);
    }

    @Override
    public final void previewValue(int value) {
        // The float division turns the slider value into a fraction of its maximum. For example, a
        // value of 50 on a slider whose maximum is 100 plays sound index 0 at volume 0.5.
        KeyPressSoundManager.getInstance().playSound(0, ((float) value)
                / ((float) CompatSettingsActivity.getKeypressSoundVolumePreference(this.activity).getMax()));
    }
}
