/*
 * Confirm handler for a reset dialog: it dismisses the dialog, wipes the default shared
 * preferences except for a few values it saves and writes back, then cleans gesture data, reloads
 * the input subtypes and tells the activity that settings were reset.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.inputlogics.GestureCleaner;
import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;

class NewSettingsFragment$1 implements DialogInterface.OnClickListener {

    private NewSettingsFragment fragment;

    NewSettingsFragment$1(NewSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
        }

        // Reset all preferences, keeping the language, drive permission and note tip state
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.fragment.activity);
        SharedPreferences.Editor editor = sp.edit();
        // These reads must come before the clear below, which erases them; each falls back to its
        // given default when the key is absent.
        String languageSettings = sp.getString("pref_user_settings_language", SettingsValues.getDefaultUserSettingsLanguage(this.fragment.activity));
        String gdrivePermission = sp.getString("preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
        boolean tipVisible = sp.getBoolean("KEY_TIP_NOTE_SHOWN", false);
        // The clear is committed synchronously first; the values put afterwards on the same editor
        // are then written with apply.
        editor.clear().commit();
        // Besides the saved values, sets imported_settings to true and stores the device year from
        // the performance detector.
        editor.putBoolean("imported_settings", true).putString("pref_user_settings_language", languageSettings).putInt("detect_device_year", LbKeyDevicePerformanceConfigDetector.getInstance().getDeviceYear()).putString("preferrence_permission", gdrivePermission).putBoolean("KEY_TIP_NOTE_SHOWN", tipVisible).apply();
        // Runs after the preferences are rewritten, so the gesture cleanup and subtype reload read
        // the restored state.
        GestureCleaner.getInstance().cleanUp(sp);
        SubtypeManager.getInstance(this.fragment.activity).reloadSubtypes(this.fragment.activity);
        this.fragment.activity.onSettingsReset();

    }
}
