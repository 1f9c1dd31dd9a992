/*
 * Hosts the suggestion settings screen: the activity sets its title and supplies a
 * SuggestionFragment. The fragment inflates the preference XML, removes the sticker suggestion
 * option unless a companion package is installed, and routes two rows to other activities. Each
 * time it resumes, it shows the cloud account state on the reminder row. While resumed, it listens
 * for preference changes so it can flag the first one for the achievement code and log each one.
 * Registration in onResume and removal in onPause must stay paired so no change callback reaches a
 * paused fragment.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.labankeycloud.CloudConfig;
import com.quadeno.labankey.report.ReportLogUtils;

public class SuggestionSettingsActivity extends BaseSettingActivity {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(2131886778);
    }

    @Override
    protected final Fragment createSettingsFragment() {
        return new SuggestionFragment();
    }

    public static class SuggestionFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Default shared preferences of the host activity, handed to ReportLogUtils along with
         * each changed key.
         */
        private SharedPreferences mSharedPreferences;
        /**
         * Row that opens BackupActivity; onResume refreshes its summary to show either the
         * signed-in account or a prompt.
         */
        private Preference connectReminderPreference;

        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (getListView() != null) {
                setDivider(ContextCompat.getDrawable(getContext(), 2131231754));
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            // super.onCreate runs onCreatePreferences, so the reminder row already exists when it
            // is looked up below. The row must be present in the XML, because the result is used
            // without a null check.
            super.onCreate(savedInstanceState);
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            connectReminderPreference = findPreference("connect_to_google_account_reminder");
            connectReminderPreference.setOnPreferenceClickListener(this);
        }

        @Override
        public final void onCreatePreferences(Bundle bundle, String s) {
            // The locale is refreshed before inflation so the inflated titles and summaries
            // resolve against it.
            SettingsValues.refreshLocale(getActivity());

            setPreferencesFromResource(2132148330, s);
            Context context = getActivity();
            boolean isZAApp = true;
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only signal checked. Any other outcome leaves the sticker
            // suggestion row in place.
            try {
                PackageManager packageManager = context.getPackageManager();
                packageManager.getPackageInfo("com.quadeno.laban.zavatar", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                isZAApp = false;
            }
            if (!isZAApp) {
                getPreferenceScreen().removePreferenceRecursively("pref_toolbox_show_sticker_suggestions");
            }
        }

        @Override
        public final void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final boolean onPreferenceClick(Preference preference) {
            String prefKey = preference.getKey();
            // A row with a null or empty key returns false, leaving the click unhandled.
            if (TextUtils.isEmpty(prefKey))
                return false;
            Intent intent;
            switch (prefKey) {
                case "edit_personal_dictionary":
                    intent = new Intent(getActivity(), ShortcutManagerActivity.class);
                    intent.putExtra("locale", "");
                    startActivity(intent);
                    break;
                case "connect_to_google_account_reminder":
                    intent = new Intent(getActivity(), BackupActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public final void onResume() {
            super.onResume();
            // Skips the summary update when the row or the host activity is missing.
            if (connectReminderPreference != null && getActivity() != null) {
                boolean isConnectedToGG = CloudConfig.getBooleanValue(getActivity(), "gg_drive_connected_pref");
                if (isConnectedToGG) {
                    // When connected, the summary shows the stored account string, or an empty
                    // string if none is stored; otherwise it shows a fixed prompt string.
                    connectReminderPreference.setSummary(CloudConfig.getStringValue(getActivity(), "account_authen", ""));
                } else
                    connectReminderPreference.setSummary(getResources().getString(2131886221));
            }
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A null key arrives when the preferences are cleared as a whole, and with no key
            // there is nothing to log.
            if (key == null) {
                return;
            }

            // pendingSettingChange is shared static state. Only a change that finds it false
            // reports to GamificationUtils, so a burst of edits, for example three toggles in a
            // row, calls markSettingChanged once.
            if (!AchievementUtils.pendingSettingChange) {
                AchievementUtils.pendingSettingChange = true;
                GamificationUtils.markSettingChanged(getContext());
            }
            // Any exception from the logger is swallowed, so a logging failure cannot break the
            // change callback.
            try {
                ReportLogUtils.logSettingChange(getContext(), mSharedPreferences, key);
            } catch (Exception ignored) {
            }
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (getListView() != null) {
                // setPadding takes raw pixels, so this is 4 px on the left and right regardless of
                // screen density.
                getListView().setPadding(4, 0, 4, 0);
            }
        }
    }
}
