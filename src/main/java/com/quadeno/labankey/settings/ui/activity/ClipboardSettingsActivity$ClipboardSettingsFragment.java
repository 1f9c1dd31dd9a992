/*
 * Preference screen for clipboard options, inflated from pref_clipboard after the enabled flag is
 * seeded with a computed default. While the fragment is resumed it listens to its shared
 * preferences. Each change with a non-null key triggers a one-time gamification mark and a call to
 * ReportLogUtils.logSettingChange. The list view gets a themed divider and small horizontal
 * padding.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.ReportLogUtils;

public class ClipboardSettingsActivity$ClipboardSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Default shared preferences of the activity, assigned in onCreatePreferences. It is passed to
     * ReportLogUtils.logSettingChange in place of the listener's parameter.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getListView() != null) {
            setDivider(ContextCompat.getDrawable(getContext(), R.drawable.divider_theme_settings));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The default is written before setPreferencesFromResource, so the inflated preference
        // finds a persisted value and shows it instead of any default in the XML. An existing user
        // choice is never overwritten.
        if (!sharedPreferences.contains("pref_clipboard_enabled")) {
            sharedPreferences.edit()
                    .putBoolean("pref_clipboard_enabled", SettingsValues.isClipboardDefault(getActivity()))
                    .apply();
        }
        SettingsValues.refreshLocale(getActivity());
        setPreferencesFromResource(R.xml.pref_clipboard, rootKey);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null) {
            return;
        }
        // The static flag is set before markSettingChanged is called, so only the first change
        // reaches that call while the flag stays true.
        if (!AchievementUtils.pendingSettingChange) {
            AchievementUtils.pendingSettingChange = true;
            GamificationUtils.markSettingChanged(getContext());
        }
        // Any exception from reporting is swallowed, so reporting never throws out of the
        // listener; the preference change has already been stored by then.
        try {
            ReportLogUtils.logSettingChange(getContext(), this.sharedPreferences, key);
        } catch (Exception e) {
            // Do nothing.
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View root = getListView();
        if (root != null) {
            int padding = 4;
            root.setPadding(padding, 0, padding, 0);
        }
    }
}
