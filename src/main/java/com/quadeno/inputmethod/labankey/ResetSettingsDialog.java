/*
 * Resets preferences when the dialog is confirmed, choosing by the preference key. It either
 * clears everything except a few kept values or removes only the key-size settings, and then
 * notifies the change listener.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.quadeno.customviews.CustomDialogPreference;
import com.quadeno.labankey.themestore.KeyboardTheme$ThemeId;
import com.quadeno.labankey.LbKeyDevicePerformanceConfigDetector;

public class ResetSettingsDialog extends CustomDialogPreference {
    public ResetSettingsDialog(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.reset_settings_allowed_dialog);
    }

    @Override
    protected final void onDialogClosed(boolean positiveResult) {
        String defaultLanguageCode;
        String permission;
        KeyboardTheme$ThemeId themeId;
        Context context = getContext();
        // A negative result leaves every preference untouched and fires no listener.
        if (positiveResult) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            if (getKey().equals("pref_reset_all_settings")) {
                // Keep language, device year, permission scope and tip flag across a full reset
                defaultLanguageCode = defaultSharedPreferences.getString("pref_user_settings_language", SettingsValues.getDefaultLanguageCode(context));
                // These values must be read before the clear below wipes them; the permission
                // scope falls back to a Drive file scope when unset.
                permission = defaultSharedPreferences.getString("preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
                boolean tipNoteShown = defaultSharedPreferences.getBoolean("KEY_TIP_NOTE_SHOWN", false);
                // Uses commit rather than apply, so the clear is written before the kept values
                // are put back through the same editor.
                edit.clear().commit();
                // imported_settings is forced to true, and detect_device_year is recomputed from
                // LbKeyDevicePerformanceConfigDetector rather than kept.
                edit.putBoolean("imported_settings", true).putString("pref_user_settings_language", defaultLanguageCode).putInt("detect_device_year", LbKeyDevicePerformanceConfigDetector.getInstance().getDeviceYear()).putString("preferrence_permission", permission).putBoolean("KEY_TIP_NOTE_SHOWN", tipNoteShown).apply();
            } else if (getKey().equals("pref_reset_all_settings_key_size")) {
                themeId = SettingsValues.loadThemeId(context, getSharedPreferences());
                // Key-size settings are stored per theme, with each name ending in the current
                // theme's key. So only the active theme's width, height and text size are removed,
                // along with the two height adjustments that apply to every theme.
                String keyWidthKey = "pref_increase_key_width" + themeId.themeValue;
                String keyHeightKey = "pref_increase_key_height" + themeId.themeValue;
                String keyTextSizeKey = "pref_adjust_key_text_size" + themeId.themeValue;
                edit.remove(keyWidthKey);
                edit.remove(keyHeightKey);
                edit.remove(keyTextSizeKey);
                edit.remove("keyboard_portrait_height_adjust");
                edit.remove("keyboard_landscape_height_adjust");
                edit.commit();
            }
            // Runs for either key, and also for any other key with no preference changed; the
            // listener must be set, or this throws NullPointerException.
            getOnPreferenceChangeListener().onPreferenceChange(this, Boolean.valueOf(true));
        }
    }
}
