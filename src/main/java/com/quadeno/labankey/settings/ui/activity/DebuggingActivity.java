/*
 * Debug settings screen that hosts DebuggingActivity.DebugSettingFragment. On every pause it
 * reloads the DebugFlags singleton from shared preferences, so edits made on the screen reach the
 * flags.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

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

public class DebuggingActivity extends BaseSettingActivity {

    public static final int defaultIntValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Debug");
    }

    @Override
    protected void onPause() {
        super.onPause();

        DebuggingActivity.DebugFlags.getInstance(this).load(this); // Reload the settings
    }

    @Override
    protected Fragment createSettingsFragment() {
        return new DebuggingActivity.DebugSettingFragment();
    }

    /*
     * Process-wide holder of debug flags read from default shared preferences. getInstance creates the
     * single instance and loads it on first use. After that, the values change only when load is
     * called again, as DebuggingActivity does on pause. Readers see plain public fields, so a value
     * read before a reload keeps its old content until the next load.
     */

    public final static class DebugFlags {
        private static DebugFlags instance;

        public boolean keyCorrectionEnabled = false;
        public boolean keyCorrectionToastEnabled = false;
        public boolean keyCorrectionNotifEnabled = false;
        public boolean debugToastEnabled = false;
        public boolean zaloAsrEnabled = false;
        public boolean spellingCheckerEnabled = false;
        public boolean tenorStickerEnabled = false;
        public int keyCorrectionBoundingSize = 0;
        public boolean extendedSuggestionEnabled = false;
        /**
         * Unlike the other flags this one is static, so load updates it but callers can read it
         * without an instance.
         */
        public static String spacebarText = "";

        private DebugFlags() {
        }

        public static DebugFlags getInstance(Context context) {
            // The context is used only on the first call; later calls return the existing instance
            // without reloading it.
            if (instance == null) {
                instance = new DebugFlags();
                instance.load(context);
            }
            return instance;
        }

        final void load(Context context) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            keyCorrectionToastEnabled = sharedPreferences.getBoolean("pref_debug_key_correction_toast", false);
            keyCorrectionNotifEnabled = sharedPreferences.getBoolean("pref_debug_key_correction_notif", false);
            debugToastEnabled = sharedPreferences.getBoolean("pref_debug_debug_toast", false);
            zaloAsrEnabled = sharedPreferences.getBoolean("pref_debug_enable_Zalo_asr", false);
            spellingCheckerEnabled = sharedPreferences.getBoolean("pref_debug_enable_spelling_checker", false);
            keyCorrectionEnabled = sharedPreferences.getBoolean("pref_debug_enable_key_correction", false);
            tenorStickerEnabled = sharedPreferences.getBoolean("pref_debug_enable_tenor_sticker", false);
            sharedPreferences.getBoolean("pref_debug_show_live_theme_store", false);
            // The bounding size is stored as a string and parsed here. A missing key gives 0, and a
            // non-numeric value makes Integer.parseInt throw NumberFormatException out of load.
            String stringValue = sharedPreferences.getString("pref_debug_key_correction_bounding_size", "0");
            keyCorrectionBoundingSize = Integer.parseInt(stringValue);
            sharedPreferences.getBoolean("pref_debug_show_wishes", false);
            sharedPreferences.getBoolean("pref_debug_show_seasonal_themestore", false);
            spacebarText = sharedPreferences.getString("pref_debug_spacebar_text", "");
            extendedSuggestionEnabled = sharedPreferences.getBoolean("pref_debug_extended_suggestion", false);
        }
    }

    /*
     * Builds the debug preference screen by inflating pref_debug_setting and then appending generated
     * preferences to four categories that it finds by key. Read-only rows show device, build, screen
     * and Firebase Remote Config values, and each row with a non-empty value gets a
     * ClipboardCopyListener. Action rows carry no summary. Instead, each gets a
     * DebugPreferenceClickListener or a SettingsActionListener, and every listener is given an integer
     * code.
     */

    public static class DebugSettingFragment extends PreferenceFragmentCompat {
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
                    {"Device ID", DeviceUtils.getDeviceId2(getActivity())},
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
}
