/*
 * Hosts the suggestion and correction preference fragment and opens its nested preference screens.
 * onCreate places the root fragment under a fixed tag. When a nested screen is tapped,
 * onPreferenceStartScreen stacks a new fragment rooted at that screen's key, so Back returns to
 * the parent.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.quadeno.inputmethod.labankey.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.userdictionary.CompatUserDictionarySettings;
import com.quadeno.labankey.view.preference.CustomListPreference;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.labankeycloud.CloudConfig;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.view.ClearUserHistoryDialog;

public class SuggestionAndCorrectionSettingsActivity extends TransitionActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.suggestions_and_correction_settings);
        setContentView(R.layout.activity_suggest_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null){
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationIcon(upArrow);
            setSupportActionBar(toolbar);
        }

        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // a fresh start. Adding it again would put a duplicate in the container.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("SuggestionAndCorrectionFragment.TAG");
            if (fragment == null) {
                fragment = new SuggestionAndCorrectionSettingsActivity.SuggestionAndCorrectionFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "SuggestionAndCorrectionFragment.TAG").commit();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // The new fragment reads the root-key argument and shows only that sub-screen. It is added
        // over the parent rather than replacing it. The back-stack entry named by the screen key
        // lets Back pop it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment frg = new SuggestionAndCorrectionSettingsActivity.SuggestionAndCorrectionFragment();
        Bundle args = new Bundle();
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.getKey());
        frg.setArguments(args);
        ft.add(R.id.container, frg, pref.getKey());
        ft.addToBackStack(pref.getKey());
        ft.commit();
        return true;
    }

    /*
     * Shows the suggestion and correction preferences, an account reminder entry, and an advanced
     * entry that expands in place. Clicks on the reminder and advanced entries reach
     * onPreferenceClick. Any shared-preference change made while the fragment is resumed goes to
     * onSharedPreferenceChanged. That listener is registered in onResume and removed in onPause, so
     * changes are only reported while the screen is visible.
     */

    public static class SuggestionAndCorrectionFragment extends PreferenceFragmentCompat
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

            reminderPreference.setOnPreferenceClickListener(this);
            advancedPreference.setOnPreferenceClickListener(this);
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
                // While Google Drive is connected, the summary shows the account stored in CloudConfig. Otherwise
                // it shows a prompt to connect.
                if (CloudConfig.getBooleanValue(getActivity(), "gg_drive_connected_pref")) {
                    reminderPreference.setSummary(CloudConfig.getStringValue(getActivity(), "account_authen", ""));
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
                    Intent intent = new Intent(getActivity(), CompatUserDictionarySettings.class);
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
}
