/*
 * Settings screen for text correction. onCreate sets its title, and createSettingsFragment supplies a new
 * CorrectionSettingsActivity$CorrectionFragment that holds the preferences.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quadeno.inputmethod.labankey.R;

public class CorrectionSettingsActivity extends BaseSettingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.correction_setting);
    }

    @Override
    protected Fragment createSettingsFragment() {
        return new CorrectionSettingsActivity$CorrectionFragment();
    }
}
