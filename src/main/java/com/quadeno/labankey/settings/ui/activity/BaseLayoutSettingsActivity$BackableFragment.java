/*
 * Preference fragment with an empty back hook that BaseLayoutSettingsActivity calls before going
 * back.
 */
package com.quadeno.labankey.settings.ui.activity;

import androidx.preference.PreferenceFragmentCompat;

public  abstract class BaseLayoutSettingsActivity$BackableFragment extends PreferenceFragmentCompat {
  void onBackRequested() {

  }
}
