/*
 * Shows the suggestion preferences and an account reminder entry that opens BackupActivity. It
 * loads a different XML when ZavatarEventAddon reports the Zavatar app installed. Reminder clicks
 * go through onPreferenceClick. While the fragment is resumed, every shared-preference change is
 * logged and counted once for gamification, via a listener added in onResume and removed in
 * onPause.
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
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.userdictionary.CompatUserDictionarySettings;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankeycloud.CloudConfig;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.settings.ui.custom.ClearUserHistoryDialog;
import com.quadeno.labankey.sticker.ZavatarEventAddon;

public class SuggestionSettingsActivity$SuggestionFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener{

    private Preference reminderPreference;
    private ClearUserHistoryDialog clearHistoryDialog;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs onCreatePreferences, which inflates the XML, so findPreference only
        // works after it.
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        reminderPreference = findPreference("connect_to_google_account_reminder");
        clearHistoryDialog = (ClearUserHistoryDialog) findPreference("pref_clear_user_history");

        reminderPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Runs before either XML is inflated, on every creation, including nested screens.
        SettingsValues.initialize(getActivity());

        // Both branches pass the same rootKey, so nested screens opened by the activity come from
        // the same XML as the top screen.
        if (ZavatarEventAddon.isZavatarInstalled(getActivity())) {
            setPreferencesFromResource(R.xml.prefs_screen_suggestion_zavatar, rootKey);
        } else {
            setPreferencesFromResource(R.xml.prefs_screen_suggestion, rootKey);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listView = getListView();
        if (listView != null) {
            // Raw pixel padding on both sides of the list.
            listView.setPadding(4, 0, 4, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reminderPreference != null) {
            // When signed in, the summary shows the account value read from CloudConfig. Otherwise
            // it shows the connect prompt.
            if (LabanKeyUtils.isSignedIn(getActivity())) {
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
        // A keyless preference returns false, leaving the click to default handling.
        if (TextUtils.isEmpty(key)) return false;
        switch (key) {
            case "connect_to_google_account_reminder": {
                Intent intent = new Intent(getActivity(), BackupActivity.class);
                // CLEAR_TOP reuses a BackupActivity already in the task instead of starting
                // another copy.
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
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Transparent dividers of zero height remove the list separators.
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(0);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The process-wide flag means markSettingChanged is called only for the first change
        // across the settings screens.
        if (!AchievementUtils.settingChanged) {
            AchievementUtils.settingChanged = true;
            GamificationUtils.markSettingChanged(getContext());
        }
        // Reporting failures are swallowed so they cannot affect the preference change.
        try {
            ReportLogUtils.logSettingChange(getContext(), preferences, key);
        } catch (Exception e) {

        }
    }
}
