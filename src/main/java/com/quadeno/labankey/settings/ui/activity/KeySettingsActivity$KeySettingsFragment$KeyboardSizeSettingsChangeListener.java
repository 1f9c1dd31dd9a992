/*
 * Single-method callback for keyboard size setting changes, implemented by KeySettingsActivity$2.
 */
package com.quadeno.labankey.settings.ui.activity;

public interface KeySettingsActivity$KeySettingsFragment$KeyboardSizeSettingsChangeListener {
    void onKeyboardSizeSettingsChanged();
}
