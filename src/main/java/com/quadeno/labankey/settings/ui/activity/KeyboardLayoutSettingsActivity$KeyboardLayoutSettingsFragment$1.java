/*
 * Listener attached to the reset-settings preference. When that preference reports a change, each
 * size slider and height list the fragment found re-reads its stored state. Returning true lets
 * the library accept the new value.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.support.v7.preference.Preference;

class KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$1
  implements Preference.OnPreferenceChangeListener
{
  private KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment fragment;
  
  KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$1(KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue)
  {
    // Each field is null when the loaded screen lacks that preference. The fields are read when
    // the listener fires, so they reflect what onViewCreated found.
    if (fragment.increaseKeyHeightPref != null) {
      fragment.increaseKeyHeightPref.refreshState();
    }
    if (fragment.increaseKeyWidthPref != null) {
      fragment.increaseKeyWidthPref.refreshState();
    }
    if (fragment.adjustKeyTextSizePref != null) {
      fragment.adjustKeyTextSizePref.refreshState();
    }
    if (fragment.portraitHeightPref != null) {
      fragment.portraitHeightPref.refreshState();
    }
    if (fragment.landscapeHeightPref != null) {
      fragment.landscapeHeightPref.refreshState();
    }
    return true;
  }
}
