/*
 * Supplies ShortcutSettingsFragment as this screen's settings fragment and sets the user_autofill
 * title after the base class has been set up.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quadeno.inputmethod.labankey.R;

public class ShortcutSettingsActivity extends BaseSettingActivity {

    @Override
    protected Fragment createSettingsFragment() {
        return new ShortcutSettingsActivity$ShortcutSettingsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.user_autofill);
    }

}
