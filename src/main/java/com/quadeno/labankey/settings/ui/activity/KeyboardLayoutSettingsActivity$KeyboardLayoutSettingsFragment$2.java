/*
 * Value proxy for the long-press timeout slider. Reads go through SettingsValues, writes put an
 * int under the given key in the fragment's shared preferences, and values are formatted with a
 * string resource for display.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.res.Resources;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.settings.ui.custom.seekbar.LbKeySeekBarPreference$LbKeySeekBarPreferenceValueProxy;

class KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$2
  implements LbKeySeekBarPreference$LbKeySeekBarPreferenceValueProxy
{
  private KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment fragment;
  private Resources resources;
  
  KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$2(KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment fragment, Resources resources)
  {
    this.fragment = fragment;
    this.resources = resources;
  }
  
  @Override
  public final int getStoredValue(String key)
  {
    // The key argument is not used here. The value always comes from the long-press timeout
    // lookup, whichever preference asks.
    return SettingsValues.getKeyLongpressTimeout(fragment.preferences, resources);
  }
  
  @Override
  public final String getValueText(int value)
  {
    // The number fills the resource's single format argument, e.g. 300 is inserted into that
    // string wherever the argument sits.
    return resources.getString(2131230892, new Object[] { Integer.valueOf(value) });
  }
  
  @Override
  public final void onProgressCommitted(int value) {}
  
  @Override
  public final void setStoredValue(String key, int value)
  {
    // apply() updates the in-memory values at once and writes to disk in the background.
    // Registered change listeners, such as the fragment while resumed, are notified.
    fragment.preferences.edit().putInt(key, value).apply();
  }
}
