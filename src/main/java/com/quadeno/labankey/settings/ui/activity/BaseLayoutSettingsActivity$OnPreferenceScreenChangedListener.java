/*
 * Holds a preference screen key; BaseLayoutSettingsActivity compares it with
 * pref_keyboard_size_settings to choose the preview theme.
 */
package com.quadeno.labankey.settings.ui.activity;

public class BaseLayoutSettingsActivity$OnPreferenceScreenChangedListener {
  String screenKey;

  public BaseLayoutSettingsActivity$OnPreferenceScreenChangedListener() {
    super();
  }
}
