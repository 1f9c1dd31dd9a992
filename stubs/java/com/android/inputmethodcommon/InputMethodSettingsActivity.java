/*
 * Stand-in for InputMethodSettingsActivity of the Android input-method-common library (not in any
 * registry): a PreferenceActivity whose screen gets, at its top, an entry that opens the system's
 * "languages of this input method" (subtype enabler) settings.
 */
package com.android.inputmethodcommon;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;

public abstract class InputMethodSettingsActivity extends PreferenceActivity {
    private CharSequence subtypeEnablerTitle;
    private int subtypeEnablerTitleRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
    }

    public void setSubtypeEnablerTitle(int resId) {
        subtypeEnablerTitleRes = resId;
        subtypeEnablerTitle = null;
        addSubtypeEnabler();
    }

    public void setSubtypeEnablerTitle(CharSequence title) {
        subtypeEnablerTitle = title;
        subtypeEnablerTitleRes = 0;
        addSubtypeEnabler();
    }

    public void setInputMethodSettingsCategoryTitle(int resId) {
        setSubtypeEnablerTitle(resId);
    }

    public void setInputMethodSettingsCategoryTitle(CharSequence title) {
        setSubtypeEnablerTitle(title);
    }

    private void addSubtypeEnabler() {
        final PreferenceScreen screen = getPreferenceScreen();
        if (screen == null) return;
        Preference enabler = screen.findPreference("subtype_enabler");
        if (enabler == null) {
            enabler = new Preference(this);
            enabler.setKey("subtype_enabler");
            enabler.setOrder(0);
            enabler.setIntent(new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS)
                    .putExtra(Settings.EXTRA_INPUT_METHOD_ID, getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            screen.addPreference(enabler);
        }
        if (subtypeEnablerTitleRes != 0) {
            enabler.setTitle(subtypeEnablerTitleRes);
        } else {
            enabler.setTitle(subtypeEnablerTitle);
        }
    }
}
