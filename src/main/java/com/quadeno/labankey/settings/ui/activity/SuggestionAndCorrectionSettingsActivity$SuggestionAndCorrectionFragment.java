/*
 * Shows the suggestion and correction preferences, an account reminder entry, and an advanced
 * entry that expands in place. Clicks on the reminder and advanced entries reach
 * onPreferenceClick. Any shared-preference change made while the fragment is resumed goes to
 * onSharedPreferenceChanged. That listener is registered in onResume and removed in onPause, so
 * changes are only reported while the screen is visible.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.view.preference.CustomListPreference;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankeycloud.CloudConfig;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.view.ClearUserHistoryDialog;

public class SuggestionAndCorrectionSettingsActivity$SuggestionAndCorrectionFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener{

    private Preference reminderPreference;
    private CustomListPreference correctionThresholdPreference;
    private Preference advancedPreference;
    private ClearUserHistoryDialog clearHistoryDialog;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate inflates the preferences through onCreatePreferences, so the
        // findPreference calls below must come after it.
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        reminderPreference = findPreference("connect_to_google_account_reminder");
        advancedPreference = findPreference("pref_advanced_settings");
        clearHistoryDialog = (ClearUserHistoryDialog) findPreference("pref_clear_user_history");
        correctionThresholdPreference = (CustomListPreference) findPreference("auto_correction_threshold_v3");

        if (reminderPreference != null) reminderPreference.setOnPreferenceClickListener(this);
        if (advancedPreference != null) advancedPreference.setOnPreferenceClickListener(this);
        Preference dictionaryPreference = findPreference("edit_personal_dictionary");
        if (dictionaryPreference != null) dictionaryPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Runs on every creation, before the XML is inflated, including nested screens opened with
        // a rootKey.
        SettingsValues.refreshLocale(getActivity());

        // rootKey is null for the top screen. For a nested screen opened through the activity's
        // onPreferenceStartScreen, it is that screen's key.
        setPreferencesFromResource(R.xml.prefs_screen_suggestion_and_correction, rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listView = getListView();
        if (listView != null) {
            // These padding values are raw pixels, not dp.
            listView.setPadding(4, 0, 4, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reminderPreference != null) {
            // When signed in, the summary shows the account value stored in CloudConfig. Otherwise
            // it shows a prompt to connect.
            if (CloudConfig.isDriveConnected(getActivity())) {
                reminderPreference.setSummary(CloudConfig.getString(getActivity(), CloudConfig.accountAuthenKey, ""));
            } else {
                reminderPreference.setSummary(getResources().getString(R.string.connect_to_google_account_reminder_summary));
            }
        }
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // A preference without a key is left to default handling by returning false.
        if (TextUtils.isEmpty(key)) return false;
        switch (key) {
            case "connect_to_google_account_reminder": {
                Intent intent = new Intent(getActivity(), BackupActivity.class);
                // CLEAR_TOP brings back an existing BackupActivity in the task rather than
                // stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            case "edit_personal_dictionary": {
                Intent intent = new Intent(getActivity(), ShortcutManagerActivity.class);
                intent.putExtra("locale", "");
                startActivity(intent);
                break;
            }
            case "pref_advanced_settings": {
                // The advanced entry is removed before its XML is appended, so the extra
                // preferences appear once and the entry cannot be tapped again. The change is not
                // kept: recreating the fragment reloads only the main XML.
                PreferenceScreen screen = getPreferenceScreen();
                if (screen != null && advancedPreference != null) {
                    screen.removePreference(advancedPreference);
                }
                addPreferencesFromResource(R.xml.prefs_screen_advanced_suggestion_and_correction_ex);
                break;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hides the list dividers by making them transparent with zero height.
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(0);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The process-wide flag limits markSettingChanged to the first change seen by any settings
        // screen.
        if (!AchievementUtils.pendingSettingChange) {
            AchievementUtils.pendingSettingChange = true;
            GamificationUtils.markSettingChanged(getContext());
        }
        // Reporting errors are swallowed, so logging never interferes with the changed setting.
        try {
            ReportLogUtils.logSettingChange(getContext(), preferences, key);
        } catch (Exception e) {

        }
    }
}
