/*
 * Callback fired when the user changes the app's settings language.
 */
package com.quadeno.labankey.settings.ui.activity;

public abstract interface LanguageSettingsActivity$LanguageSettingsFragment$OnUserSettingLanguageChangListener { void onUserSettingsLanguageChange(); }
