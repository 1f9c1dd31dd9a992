/*
 * Value proxy for the key-height slider. It reads the stored value for the given key through
 * SettingsValues.getKeyHeightValue, writes ints straight to the fragment's shared preferences, and
 * formats the number with a string resource for display.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.res.Resources;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.settings.ui.custom.seekbar.LbKeySeekBarPreference$LbKeySeekBarPreferenceValueProxy;

class KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$4
  implements LbKeySeekBarPreference$LbKeySeekBarPreferenceValueProxy
{
  private KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment fragment;
  private Resources resources;
  
  KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$4(KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment fragment, Resources resources)
  {
    this.fragment = fragment;
    this.resources = resources;
  }
  
  @Override
  public final int getStoredValue(String key)
  {
    return SettingsValues.getKeyHeightValue(key, fragment.preferences, resources);
  }
  
  @Override
  public final String getValueText(int value)
  {
    // The key-width proxy uses the same format string, so both sliders show their numbers alike.
    return resources.getString(2131231071, new Object[] { Integer.valueOf(value) });
  }
  
  /**
   * Committing progress does nothing; storing happens only in setStoredValue.
   */
  @Override
  public final void onProgressCommitted(int value) {}
  
  @Override
  public final void setStoredValue(String key, int value)
  {
    // apply() writes in the background. While resumed, the fragment receives the change and
    // notifies its size listener.
    fragment.preferences.edit().putInt(key, value).apply();
  }
}
