/*
 * Preference screen for correction options, inflated from pref_correction. While resumed it
 * listens to its shared preferences. For each non-null key it marks a setting change for
 * gamification once and passes the change to ReportLogUtils.logSettingChange, ignoring any
 * exception. The list view gets a themed divider when present and 4 px of horizontal padding.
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

public class CorrectionSettingsActivity$CorrectionFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    private SharedPreferences sharedPreferences;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getListView() != null) {
            setDivider(ContextCompat.getDrawable(getContext(), R.drawable.divider_theme_settings));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PreferenceFragmentCompat.onCreate calls onCreatePreferences, so this field is set only
        // after the preferences are inflated. It is read only by onSharedPreferenceChanged, whose
        // listener is registered later, in onResume.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        SettingsValues.refreshLocale(getActivity());
        setPreferencesFromResource(R.xml.pref_correction, rootKey);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered here and removed in onPause, so changes are reported only
        // while the screen is in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Android passes a null key after the preferences are cleared, and such calls do nothing
        // here.
        if (key == null) {
            return;
        }
        if (!AchievementUtils.pendingSettingChange) {
            AchievementUtils.pendingSettingChange = true;
            GamificationUtils.markSettingChanged(getContext());
        }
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
