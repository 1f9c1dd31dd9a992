/*
 * Callbacks a seek-bar preference uses to format its value text, read and store values by key, and
 * report a committed value.
 */
package com.quadeno.labankey.settings.ui.custom.seekbar;

public interface LbKeySeekBarPreference$LbKeySeekBarPreferenceValueProxy {
    String getValueText(int seekBarValue);

    int getStoredValue(String prefKey);

    void setStoredValue(String prefKey, int seekBarValue);

    void onProgressCommitted(int newValue);
}
