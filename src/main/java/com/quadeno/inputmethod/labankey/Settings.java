package com.quadeno.inputmethod.labankey;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The keyboard settings page SettingsActivity opens (preferences from R.xml.prefs), and the keys a
 * settings restore (GgUserSettingBackupHelper) must leave as they are on this device.
 */
public final class Settings extends PreferenceFragment {
    /** A stored key containing one of these is not restored: the UI language, dictionary checks. */
    private static final String[] EXCLUDED_FROM_RESTORE = {
            "pref_user_settings_language", "suggestion_binary_is_checked_"};

    public static boolean isExcludedFromRestore(final String key) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        for (final String part : EXCLUDED_FROM_RESTORE) {
            if (key.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
    }
}
