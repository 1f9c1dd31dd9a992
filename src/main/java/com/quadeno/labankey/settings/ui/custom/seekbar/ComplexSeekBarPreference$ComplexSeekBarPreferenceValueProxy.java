/*
 * Widens the seek-bar value proxy with saving progress, per-key checked state and a key-click
 * callback; it only declares methods.
 */
package com.quadeno.labankey.settings.ui.custom.seekbar;

public interface ComplexSeekBarPreference$ComplexSeekBarPreferenceValueProxy
        extends LbKeySeekBarPreference$LbKeySeekBarPreferenceValueProxy {
    void saveProgress(int seekBarValue);

    void setChecked(String key, boolean checked);

    boolean isChecked(String key);

    void onKeyClicked(String prefKey);
}
