/*
 * Settings screen for the clipboard feature. onCreate sets the screen title, and createSettingsFragment
 * supplies a new ClipboardSettingsActivity$ClipboardSettingsFragment, which holds the actual
 * preferences.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quadeno.inputmethod.labankey.R;

/**
 * Shows Setting for clipboard
 */
public class ClipboardSettingsActivity extends BaseSettingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.clipboard_setting);
    }

    @Override
    protected Fragment createSettingsFragment() {
        return new ClipboardSettingsActivity$ClipboardSettingsFragment();
    }
}
