/*
 * Keeps the key of the current preference screen. Each setCurrentScreenKey call replaces the
 * stored key.
 */
package com.quadeno.labankey.settings.ui.activity;

public class KeySettingsActivity$KeySettingsFragment$OnPreferenceScreenChangedListener {
    String currentScreenKey;

    void setCurrentScreenKey(final String key) {
        this.currentScreenKey = key;
    }
}
