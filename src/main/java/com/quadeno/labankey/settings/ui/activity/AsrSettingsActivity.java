/*
 * Shows speech-input settings: the activity only sets its title, and the nested fragment fills the
 * screen with preferences inflated from the preferences_asr XML resource.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.quadeno.inputmethod.labankey.R;

/**
 * Settings screen for speech input. The base class hosts the fragment that createSettingsFragment returns.
 */
public class AsrSettingsActivity extends BaseSettingActivity {
    @Override
    protected Fragment createSettingsFragment() {
        return new AsrSettingsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.setting_asr);
    }

    public static class AsrSettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Passing rootKey through lets a nested screen of that XML open at its own root.
            setPreferencesFromResource(R.xml.preferences_asr, rootKey);
        }
    }
}
