/*
 * Callback with one no-argument method for keyboard size changes.
 */
package com.quadeno.labankey.settings.ui.activity;

public interface BaseLayoutSettingsActivity$KeyboardSizeSettingsChangeListener {

  void onKeyboardSizeChanged();
}
