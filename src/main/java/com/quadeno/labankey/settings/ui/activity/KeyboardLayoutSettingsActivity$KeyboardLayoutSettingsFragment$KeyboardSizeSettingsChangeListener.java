/*
 * Callback the fragment invokes on resume and after each preference change.
 */
package com.quadeno.labankey.settings.ui.activity;

public abstract interface KeyboardLayoutSettingsActivity$KeyboardLayoutSettingsFragment$KeyboardSizeSettingsChangeListener
{
  public abstract void onSizeChanged();
}
