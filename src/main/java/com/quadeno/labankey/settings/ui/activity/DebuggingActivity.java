/*
 * Debug settings screen that hosts DebuggingActivity$DebugSettingFragment. On every pause it
 * reloads the DebugFlags singleton from shared preferences, so edits made on the screen reach the
 * flags.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class DebuggingActivity extends BaseSettingActivity {

    public static final int defaultIntValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Debug");
    }

    @Override
    protected void onPause() {
        super.onPause();

        DebuggingActivity$DebugFlags.getInstance(this).load(this); // Reload the settings
    }

    @Override
    protected Fragment createSettingsFragment() {
        return new DebuggingActivity$DebugSettingFragment();
    }
}
