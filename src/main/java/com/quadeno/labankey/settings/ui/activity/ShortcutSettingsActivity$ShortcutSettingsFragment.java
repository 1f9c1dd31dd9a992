/*
 * Shows autofill_preferences and enables the "edit_personal_dictionary" entry only while the
 * boolean "pref_allow_the_use_of_shortcut" is true, with false as the default. Tapping that entry
 * opens ShortcutManagerActivity with an empty locale. The fragment listens for preference changes
 * only between onResume and onPause. Each change sets the shared gamification flag once and is
 * logged through ReportLogUtils, and any logging failure is ignored. PreferenceFragmentCompat runs
 * onCreatePreferences inside super.onCreate, so the entry already exists when onCreate looks it
 * up.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.ReportLogUtils;

public class ShortcutSettingsActivity$ShortcutSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private Preference editPersonalDictionaryPref;
    /**
     * Default shared preferences for the activity, read with the same keys the preference screen
     * writes.
     */
    private SharedPreferences prefs;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getListView() != null) {
            setDivider(ContextCompat.getDrawable(getContext(), R.drawable.settings_divider));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editPersonalDictionaryPref = findPreference("edit_personal_dictionary");
        // Fails with a NullPointerException if the XML has no "edit_personal_dictionary" key.
        editPersonalDictionaryPref.setOnPreferenceClickListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        SettingsValues.refreshLocale(getActivity());
        setPreferencesFromResource(R.xml.autofill_preferences, s);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if("edit_personal_dictionary".equals(preference.getKey())) {
            Intent editPersonalIntent = new Intent(getActivity(), ShortcutManagerActivity.class);
            editPersonalIntent.putExtra("locale", "");
            startActivity(editPersonalIntent);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(editPersonalDictionaryPref != null) {
            // Read again on every resume so a value changed while the screen was away is
            // reflected.
            boolean isAutoFillOn = prefs.getBoolean("pref_allow_the_use_of_shortcut", false);
            editPersonalDictionaryPref.setEnabled(isAutoFillOn);
        }
        // Paired with the unregister in onPause, so no callbacks arrive while the fragment is
        // paused.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key, which Android delivers when the preferences are cleared, is ignored.
        if (key == null) {
            return;
        }
        // The static flag means only the first change calls markSettingChanged until the flag is
        // cleared elsewhere.
        if (!AchievementUtils.pendingSettingChange) {
            AchievementUtils.pendingSettingChange = true;
            GamificationUtils.markSettingChanged(getContext());
        }
        if(key.equals("pref_allow_the_use_of_shortcut")) {
            // Keeps the edit entry's enabled state in step with the toggle while the screen is
            // visible.
            boolean isAutoFillOn = prefs.getBoolean("pref_allow_the_use_of_shortcut", false);
            editPersonalDictionaryPref.setEnabled(isAutoFillOn);
        }
        try {
            ReportLogUtils.logSettingChange(getContext(), prefs, key);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View listView = getListView();
        if (listView!= null) {
            // The values are raw pixels, not dp.
            listView.setPadding(4, 0, 4, 0);
        }
    }

}
