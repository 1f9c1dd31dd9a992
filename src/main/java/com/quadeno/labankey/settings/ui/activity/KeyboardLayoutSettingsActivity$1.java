/*
 * Records the new screen key through the base listener. Then, only while the activity reports its
 * settings as visible, it hides the settings container and toggles the activity's check box.
 */
package com.quadeno.labankey.settings.ui.activity;

class KeyboardLayoutSettingsActivity$1
  extends KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$OnPreferenceScreenChangedListener
{
  private KeyboardLayoutSettingsActivity activity;
  
  KeyboardLayoutSettingsActivity$1(KeyboardLayoutSettingsActivity activity)
  {
    super();
    this.activity = activity;
  }
  
  @Override
  final void setScreenKey(String key)
  {
    // The base call comes first, so the inherited screenKey holds the new key before the activity
    // is touched.
    super.setScreenKey(key);
    if (activity.isSettingsVisible())
    {
      activity.hideSettingsContainer();
      activity.checkBox.toggle();
    }
  }
}
