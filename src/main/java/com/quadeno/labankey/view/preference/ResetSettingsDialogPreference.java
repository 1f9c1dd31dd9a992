/*
 * Shows a confirm dialog that, on confirm, clears either all settings or only the key-size
 * settings, chosen by the preference key. A full reset keeps the language, the account permission
 * and the note tip flag. A key-size reset removes the current theme's width, height and text-size
 * keys and both keyboard height adjustments. In every confirmed case the change listener is then
 * told.
 */
package com.quadeno.labankey.view.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.quadeno.customviews.CustomDialogPreference;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.KeyboardTheme$ThemeId;
import com.quadeno.labankey.themestore.ThemePackInfo;

public class ResetSettingsDialogPreference extends CustomDialogPreference {
    public ResetSettingsDialogPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.preference_empty_list_item);
    }

    @Override
    protected final void onDialogClosed(boolean positiveResult) {
        Context context = getContext();
        if (positiveResult) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            // The three kept values are read before clearing, since afterwards prefs no longer
            // holds them.
            if (getKey().equals("pref_reset_all_settings")) {
                String language = prefs.getString("pref_user_settings_language", context != null ? context.getString(R.string.language_default) : "vi");
                String accountConfirmed = prefs.getString("preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
                boolean isTipNoteShown = prefs.getBoolean("KEY_TIP_NOTE_SHOWN", false);

                // commit clears at once, so the kept values are written back over an empty store.
                editor.clear().commit();

                editor.putString("pref_user_settings_language", language)
                        .putString("preferrence_permission", accountConfirmed)
                        .putBoolean("KEY_TIP_NOTE_SHOWN", isTipNoteShown)
                        .apply();
            } else if (getKey().equals("pref_reset_all_settings_key_size")) {
                // Key-size settings are stored per theme, so only the current theme's entries are
                // removed, along with both height adjustments.
                // Resolved like SettingsValues does when it reads these keys, so a theme pack's own theme is used.
                KeyboardTheme$ThemeId themeId = ThemePackInfo.resolveThemeId(context, SettingsValues.loadThemeId(context, getSharedPreferences()));
                // Key-size keys carry the theme's value as a suffix, so each theme keeps its own
                // sizes.
                String pref_increase_key_width = "pref_increase_key_width" + themeId.themeValue;
                String pref_increase_key_height = "pref_increase_key_height" + themeId.themeValue;
                String pref_adjust_key_text_size = "pref_adjust_key_text_size" + themeId.themeValue;

                editor.remove(pref_increase_key_width);
                editor.remove(pref_increase_key_height);
                editor.remove(pref_adjust_key_text_size);

                // The height adjustments do not depend on the theme and are removed for both
                // orientations.
                editor.remove("keyboard_portrait_height_adjust");
                editor.remove("keyboard_landscape_height_adjust");

                editor.commit();
            }
            // Runs for any key once the dialog is confirmed, including one that matches neither
            // branch.
            getOnPreferenceChangeListener().onPreferenceChange(this, true);
        }
    }
}
