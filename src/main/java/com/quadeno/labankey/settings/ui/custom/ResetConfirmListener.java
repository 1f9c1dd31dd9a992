/*
 * Positive-button handler for the reset dialog, which wipes the default shared preferences but
 * carries a few values across the wipe. It reads the user settings language, a permission string
 * and the tip-note flag, clears the store, and writes those values back along with fresh entries.
 * It then has the gesture cleaner, subtype manager, theme store activity and sticker event helper
 * reset their own state.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.inputlogics.GestureCleaner;
import com.quadeno.inputmethod.labankey.themestore.activity.NewThemeStoreActivity;
import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;
import com.quadeno.labankey.sticker.event.ZavatarEventHelper;

class ResetConfirmListener implements DialogInterface.OnClickListener {
    final SettingItemAdapter adapter;
    final NewThemeStoreActivity activity;

    ResetConfirmListener(SettingItemAdapter adapter, NewThemeStoreActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (adapter.dialog != null) {
            adapter.dialog.dismiss();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        // These reads must come before the clear below, which drops every key; each default
        // applies only when its key was never stored.
        String userLanguage = prefs.getString(
                "pref_user_settings_language",
                SettingsValues.getDefaultUserSettingsLanguage(activity)
        );
        String permission = prefs.getString("preferrence_permission",
                "oauth2:https://www.googleapis.com/auth/drive.file");
        boolean showTipNote = prefs.getBoolean("KEY_TIP_NOTE_SHOWN", false);
        // commit() clears the store synchronously, and the same editor is then reused to write the
        // kept values back.
        editor.clear().commit();

        editor.putBoolean("imported_settings", true)
                .putString("pref_user_settings_language", userLanguage)
                .putInt("detect_device_year",
                        LbKeyDevicePerformanceConfigDetector.getInstance().getYearClass())
                .putString("preferrence_permission", permission)
                .putBoolean("KEY_TIP_NOTE_SHOWN", showTipNote)
                .putInt("wrong_special_correction_count", -1)
                .apply();

        // apply() updates the in-memory preferences at once, so the calls from here on read the
        // reset store even before the disk write finishes.
        GestureCleaner.getInstance().fixGestureLeak(prefs);
        SubtypeManager.getInstance(activity).resetSubtypes(activity);
        activity.refreshThemeSelect();
        ZavatarEventHelper.resetLastUpdateTime();
    }
}
