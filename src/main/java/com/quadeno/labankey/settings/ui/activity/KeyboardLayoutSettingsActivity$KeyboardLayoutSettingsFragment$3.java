/*
 * Value proxy shared by the landscape and portrait split-keyboard sliders, each pairing a scale
 * value with an on/off check. Every method uses the key it is given against the fragment's shared
 * preferences, so one instance serves both orientations. Scale reads go through SettingsValues,
 * while checks, writes and removals go straight to the preferences.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.res.Resources;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.settings.ui.custom.seekbar.ComplexSeekBarPreference$ComplexSeekBarPreferenceValueProxy;

class KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$3
  implements ComplexSeekBarPreference$ComplexSeekBarPreferenceValueProxy
{
  private KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment fragment;
  private Resources resources;
  
  KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$3(KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment fragment, Resources resources)
  {
    this.fragment = fragment;
    this.resources = resources;
  }
  
  @Override
  public final int getStoredValue(String key)
  {
    return SettingsValues.getSplitKeyboardScale(key, fragment.preferences, resources);
  }
  
  @Override
  public final String getValueText(int value)
  {
    // The value fills the resource's single format argument.
    return resources.getString(2131231355, new Object[] { Integer.valueOf(value) });
  }
  
  @Override
  public final void setStoredValue(String key, int value)
  {
    // Written with apply(), so the fragment's change listener sees the key while it is resumed.
    fragment.preferences.edit().putInt(key, value).apply();
  }
  
  @Override
  public final void onProgressCommitted(int value) {}
  
  @Override
  public final boolean isChecked(String key)
  {
    // A key that was never stored reads as false.
    return fragment.preferences.getBoolean(key, false);
  }
  
  @Override
  public final void onKeyClicked(String key)
  {
    // Removing the key clears the stored entry. Afterwards isChecked reads false, and
    // getStoredValue gets whatever SettingsValues returns for a missing value.
    fragment.preferences.edit().remove(key).apply();
  }
  
  @Override
  public final void saveProgress(int value) {}
  
  @Override
  public final void setChecked(String key, boolean checked)
  {
    fragment.preferences.edit().putBoolean(key, checked).apply();
  }
}
