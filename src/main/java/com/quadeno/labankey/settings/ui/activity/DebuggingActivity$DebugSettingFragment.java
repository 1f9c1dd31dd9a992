/*
 * Builds the debug preference screen by inflating pref_debug_setting and then appending generated
 * preferences to four categories that it finds by key. Read-only rows show device, build, screen
 * and Firebase Remote Config values, and each row with a non-empty value gets a
 * ClipboardCopyListener. Action rows carry no summary. Instead, each gets a
 * DebugPreferenceClickListener or a SettingsActionListener, and every listener is given an integer
 * code.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;

public class DebuggingActivity$DebugSettingFragment extends PreferenceFragmentCompat {
    public static final int defaultIntValue = 0;

    /**
     * Creates a plain preference with no icon space. The value goes into the summary and drives
     * the click listener. A null or empty summary leaves the row with only a title and no
     * listener, so callers can attach their own.
     */
    private static Preference createPreference(FragmentActivity activity, String title, String summary) {
        Preference preference = new Preference(activity);
        preference.setIconSpaceReserved(false);
        preference.setTitle(title);
        if (!TextUtils.isEmpty(summary)) {
            preference.setSummary(summary);
            preference.setOnPreferenceClickListener(new ClipboardCopyListener(activity, summary, title));
        }
        return preference;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final FragmentActivity activity = getActivity();
        SettingsValues.refreshLocale(activity);
        setPreferencesFromResource(R.xml.pref_debug_setting, rootKey);

        // Init preference for debug info
        PreferenceCategory debugInfoCategory = (PreferenceCategory) getPreferenceScreen().findPreference("pref_cat_debug_info");
        // Each row is {title, value}, and the value becomes the summary. A missing stored token
        // shows "Token empty" instead of leaving the row blank. Screen size puts the pixel size
        // from the display metrics and the dp size from the configuration on two lines.
        String[][] debugInfo = {
                {"Device ID", DeviceUtils.getDeviceId(getActivity())},
                {"Zalo ID", LoggerUtils.getDeviceId()},
                {"Firebase Token", PreferenceManager.getDefaultSharedPreferences(activity).getString("firebase_token", "Token empty")},
                {"Version name", "24.10.01\nBuild 14-10-2024 11:06"},
                {"Version code", String.valueOf(24100151)},
                {"Model", Build.MANUFACTURER + " " + Build.MODEL + " - " + Build.DEVICE},
                {"Android Version", String.valueOf(Build.VERSION.SDK_INT)},
                {"Screen size", getResources().getDisplayMetrics().widthPixels + " x " + getResources().getDisplayMetrics().heightPixels + " (px)" + "\n" + getResources().getConfiguration().screenWidthDp + " x " + getResources().getConfiguration().screenHeightDp + " (dp)"},
                {"Screen DPI", getResources().getConfiguration().densityDpi + " (" + getResources().getConfiguration().smallestScreenWidthDp + " smallest)"}
        };
        // findPreference returns null when the XML lacks a key, and addPreference would then
        // throw, so pref_debug_setting must define pref_cat_debug_info and the other three
        // categories used below.
        for (String[] info : debugInfo) {
            debugInfoCategory.addPreference(createPreference(activity, info[0], info[1]));
        }

        // Init preference for debug info for Firebase Remote Config
        PreferenceCategory debugConfigCategory = (PreferenceCategory) getPreferenceScreen().findPreference("pref_cat_firebase_config");
        // Booleans and longs from the config are shown through String.valueOf. disabled_clipboard
        // is shown exactly as returned, so an empty string gives a row with no summary and no copy
        // listener.
        FirebaseRemoteConfig config = RemoteSettings.getConfigWithDefaults();
        String[][] debugConfig = {
                {"Key correction enabled", String.valueOf(config.getBoolean("key_correction_enabled"))},
                {"Key dynamic bounding correction enabled", String.valueOf(config.getBoolean("key_correction_dynamic_bounding_enabled"))},
                {"Space key correction bounding size", String.valueOf(config.getLong("key_correction_space_key_bounding"))},
                {"Space key correction max distance", String.valueOf(config.getLong("key_correction_max_space_distance"))},
                {"Disabled clipboard (Android 12+)", config.getString("disabled_clipboard")},
        };
        for (String[] configInfo : debugConfig) {
            debugConfigCategory.addPreference(createPreference(activity, configInfo[0], configInfo[1]));
        }

        // Init preference for debug action
        PreferenceCategory actionCategory = (PreferenceCategory) findPreference("pref_cat_debug_action");
        // Action rows pass a null summary, so createPreference adds no copy listener and the click
        // listener set next is the only one. DebugPreferenceClickListener gets this fragment, the
        // activity and code 0 here, or code 1 for the clear-settings row.
        Preference sendStatLog = createPreference(activity, "Send stat log", null);
        actionCategory.addPreference(sendStatLog);
        sendStatLog.setOnPreferenceClickListener(new DebugPreferenceClickListener(this, activity, 0));
        Preference downloadDictionary = createPreference(activity, "Download dictionary", null);
        actionCategory.addPreference(downloadDictionary);
        // The three SettingsActionListener rows differ only in their code: 0, 1 and 2, in the
        // order the rows are added.
        downloadDictionary.setOnPreferenceClickListener(new SettingsActionListener(activity, 0));
        Preference backupUserHistory = createPreference(activity, "Backup user history", null);
        actionCategory.addPreference(backupUserHistory);
        backupUserHistory.setOnPreferenceClickListener(new SettingsActionListener(activity, 1));
        Preference generateTypingStat = createPreference(activity, "Generate typing stat", null);
        actionCategory.addPreference(generateTypingStat);
        generateTypingStat.setOnPreferenceClickListener(new SettingsActionListener(activity, 2));

        // Init preference for debug setting
        PreferenceCategory settingCategory = (PreferenceCategory) findPreference("pref_cat_debug_setting");
        Preference clearDebugSetting = createPreference(activity, "Clear debug setting values", null);
        settingCategory.addPreference(clearDebugSetting);
        clearDebugSetting.setOnPreferenceClickListener(new DebugPreferenceClickListener(this, activity, 1));
    }

}
