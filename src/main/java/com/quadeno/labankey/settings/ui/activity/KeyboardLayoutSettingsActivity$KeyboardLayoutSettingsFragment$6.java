/*
 * Value proxy for the key text-size slider. It reads the stored value for the given key through
 * SettingsValues.getKeyTextSizeValue, writes ints straight to the fragment's shared preferences,
 * and formats the number with its own string resource.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.res.Resources;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.settings.ui.custom.seekbar.LbKeySeekBarPreference$LbKeySeekBarPreferenceValueProxy;

class KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$6
  implements LbKeySeekBarPreference$LbKeySeekBarPreferenceValueProxy
{
  private KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment fragment;
  private Resources resources;
  
  KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$6(KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment fragment, Resources resources)
  {
    this.fragment = fragment;
    this.resources = resources;
  }
  
  @Override
  public final int getStoredValue(String key)
  {
    return SettingsValues.getKeyTextSizeValue(key, fragment.preferences, resources);
  }
  
  @Override
  public final String getValueText(int value)
  {
    // Uses a different format string from the height and width proxies.
    return resources.getString(2131231566, new Object[] { Integer.valueOf(value) });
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
