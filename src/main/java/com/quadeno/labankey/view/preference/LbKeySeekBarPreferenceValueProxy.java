/*
 * Loads, saves, shows and applies a seek bar's value for a given key.
 */
package com.quadeno.labankey.view.preference;

public interface LbKeySeekBarPreferenceValueProxy {
    int loadValue(String proxyKey);

    String getDisplayText(int value);

    void setValue(int value);

    void saveValue(int value, String proxyKey);
}
