/*
 * An activity that titles itself and supplies the key settings fragment, passing in the activity's
 * keyboard size and screen change listeners.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class KeySettingsActivity extends BaseLayoutSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.string_key_settings_activity_0270);
    }

    @Override
    protected final Fragment createSettingsFragment() {
        return new KeySettingsActivity$KeySettingsFragment(keyboardSizeListener, screenChangedListener);
    }

}
