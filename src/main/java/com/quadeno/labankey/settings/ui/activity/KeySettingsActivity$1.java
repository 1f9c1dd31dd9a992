/*
 * Screen-change listener bound to a KeySettingsActivity, whose override simply passes each screen
 * key on to the base class to store.
 */
package com.quadeno.labankey.settings.ui.activity;

class KeySettingsActivity$1 extends KeySettingsActivity$KeySettingsFragment$OnPreferenceScreenChangedListener {
    final KeySettingsActivity activity;

    KeySettingsActivity$1(KeySettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final void setCurrentScreenKey(String key) {
        super.setCurrentScreenKey(key);
    }
}
