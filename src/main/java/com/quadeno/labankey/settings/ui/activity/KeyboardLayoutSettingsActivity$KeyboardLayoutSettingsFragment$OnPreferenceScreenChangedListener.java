/*
 * Base screen-change listener that only remembers the last preference screen key it was given.
 */
package com.quadeno.labankey.settings.ui.activity;

public class KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$OnPreferenceScreenChangedListener
{
  String screenKey;
  
  void setScreenKey(String key)
  {
    screenKey = key;
  }
}
