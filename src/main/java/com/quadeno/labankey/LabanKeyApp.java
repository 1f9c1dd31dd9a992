/*
 * Sets up the application process: on creation it initializes the keyboard engine and SDKs, points
 * both action-log pushers at one endpoint and starts background work. It then compares the version
 * code stored in the "app_config" preferences with the current one and, on a change, rewrites
 * default preferences through the version-gated blocks. Static state tracks the current language
 * and caches whether the install is a preload, both readable from anywhere in the process.
 */
package com.quadeno.labankey;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.quadeno.inputmethod.labankey.DictionaryDownloadManager;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.inputmethod.labankey.utils.JniUtils;
import com.quadeno.labankey.report.actionlog.pusher.LBKeyLogPusher;
import com.quadeno.labankey.report.actionloglib.stat.StatLogger;
import com.quadeno.labankey.service.WorkerServiceScheduler;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity$DebugFlags;
import com.quadeno.labankey.user.UserAPI;
import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDKApplication;

import java.util.HashSet;
import java.util.Set;

import me.zalo.startuphelper.StartupHelperUtil;

public class LabanKeyApp extends MultiDexApplication {
    public static final int NO_FLAGS = 0;

    private static String sCurrentLanguage;

    /**
     * Null or empty input is always false, and the match ignores case; after clearCurrentLanguage
     * the stored value is empty, so no non-empty language matches.
     */
    public static boolean isCurrentLanguage(final String lang) {
        return !TextUtils.isEmpty(lang) && lang.equalsIgnoreCase(sCurrentLanguage);
    }

    // The result is cached in the default preferences after the first lookup.
    public static boolean isPreload(final Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Checking contains first lets a cached false be told apart from a lookup that never ran.
        if (pref.contains("LBK_IS_PRELOAD")) {
            return pref.getBoolean("LBK_IS_PRELOAD", false);
        }
        final boolean isPreload = ZingAnalyticsManager.getInstance().isPreload(context);
        // commit writes synchronously, so the cached value is on disk before the result is
        // returned.
        pref.edit().putBoolean("LBK_IS_PRELOAD", isPreload).commit();
        return isPreload;
    }

    /** The device id the action logs are sent with; set once the phone-state permission is granted. */
    public static String deviceId;

    public static void clearCurrentLanguage() {
        setCurrentLanguage("");
    }

    public static void setCurrentLanguage(String lang) {
        sCurrentLanguage = lang;
    }


    @Override
    public final void onCreate() {
        super.onCreate();
        ZaloSDKApplication.wrap(this);

        StartupHelperUtil.i(getApplicationContext());

        JniUtils.loadNativeLibrary(this);
        VietImeOptions.classInit();
        VietIme.initialize();

        String endpointUrl = "https://keyboard.example/log/key";
        LBKeyLogPusher.endpointUrl = endpointUrl;
        // the older log library (report.actionloglib) keeps its own endpoint; its loggers throw without one
        com.quadeno.labankey.report.actionloglib.pusher.LBKeyLogPusher.endpointUrl = endpointUrl;
        // The stat logger receives the same URL as its pusher key.
        StatLogger.setStatPusherKey(endpointUrl);

        WorkerServiceScheduler.schedule(this, 9001);

        // The Handler is bound to the looper of the thread running onCreate, so this task runs
        // there 1000 ms later; the user-API task runs at once on its own thread.
        new Handler().postDelayed(new androidx.constraintlayout.helper.widget.StartupTask(this, 13), 1000);
        UserAPI api = UserAPI.getInstance(getApplicationContext());
        new Thread(new androidx.constraintlayout.helper.widget.StartupTask(api, 16)).start();

        String APP_CONFIG = "app_config";
        final SharedPreferences appConfig = getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);

        final int KEY_APP_VERSION = 24100151;
        final int CURRENT_APP_VERSION = KEY_APP_VERSION;

        final String KEY_KEYBOARD_BUILD_VERSION = "CURRENT_APP_VERSION";
        // The default is the current version, so a fresh install with nothing stored skips every
        // migration below.
        final int previousVersionCode = appConfig.getInt(KEY_KEYBOARD_BUILD_VERSION, KEY_APP_VERSION);
        // Each block runs when the previous code is below its threshold. For example, previous
        // 22010101 passes only the 22020101 test, so only the clipboard setting is written.
        if (previousVersionCode != CURRENT_APP_VERSION) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            final SharedPreferences.Editor editor = sp.edit();
            if (previousVersionCode < 22020101) {
                editor.putBoolean("pref_clipboard_enabled", true);
            }
            if (previousVersionCode < 20100101) {
                String en = getString(R.string.han_tu_en);
                editor.putString("pref_hold_spacebar", en);
            }
            if (previousVersionCode < 20040201) {
                String space_show_language = getString(R.string.prefdefault_swipe_spacebar);
                editor.putString("pref_swipe_spacebar", space_show_language);
            }
            if (previousVersionCode < 20030101) {
                // A value stored under this key that is not a string set throws ClassCastException
                // and is treated like an absent set.
                Set<String> enabledSubtypeIds = null;
                try {
                    enabledSubtypeIds = sp.getStringSet("enabled_subtypes", null);
                } catch (ClassCastException ignored) {
                    // Stored data has something wrong.
                }
                // Only upgrades from versions between 19090201 and 20030101 with no enabled
                // subtypes get Vietnamese as the single enabled subtype.
                if ((enabledSubtypeIds == null || enabledSubtypeIds.isEmpty()) && previousVersionCode >= 19090201) {
                    final Set<String> enabledSubtypeIdsMigrated = new HashSet<>();
                    enabledSubtypeIdsMigrated.add("vi");
                    editor.putStringSet("enabled_subtypes", enabledSubtypeIdsMigrated);
                    SubtypeManager.getInstance(this).updateEnabledSubtypes(this);
                }
                // The switch-key default is added only when absent, so a value the user already
                // chose is kept.
                if (previousVersionCode >= 422) {
                    final String keySwitchKey = "pref_show_language_switch_key_new";
                    if (!sp.contains(keySwitchKey)) {
                        editor.putBoolean(keySwitchKey, true);
                    }
                }
            }

            // Several blocks write the same layout key, and in the editor the last put wins. For
            // example, from 300 with an uncustomized theme, preload and default input method:
            // "swift" at the 22010101 block, then "labanV2" at the 386 block, so "labanV2" is
            // stored.
            if (previousVersionCode < 237) {
                if (!SettingsValues.isThemeCustomized(this) && ImfUtils.isDefaultInputMethod(this)) {
                    editor.putString("pref_keyboard_layout_20140103", "laban");
                }
            }
            if (previousVersionCode < 22010101) {
                if (!SettingsValues.isThemeCustomized(this)) {
                    if (isPreload(this)) {
                        editor.putString("pref_keyboard_layout_20140103", "swift");
                    } else {
                        editor.putString("pref_keyboard_layout_20140103", "labanV2");
                    }
                }
            }
            if (previousVersionCode < 386) {
                if (!SettingsValues.isThemeCustomized(this) && ImfUtils.isDefaultInputMethod(this)) {
                    editor.putString("pref_keyboard_layout_20140103", "labanV2");
                }

                // Number-row and height defaults are filled only when missing, leaving user
                // settings untouched.
                if (!sp.contains("show_number_row")) {
                    String showNumberRow = getString(R.string.config_show_number_row_values_once);
                    editor.putString("show_number_row", showNumberRow);
                }
                if (!sp.contains("keyboard_portrait_height_adjust")) {
                    final String defaultOforHeightScale = getString(R.string.keyboard_height_scale);
                    editor.putString("keyboard_portrait_height_adjust", defaultOforHeightScale);
                }
            }
            if (previousVersionCode < 22010101) {
                final String key = "gesture_text_enable_1";
                if (!sp.contains(key)) {
                    editor.putBoolean(key, true);
                }
            }
            // commit is synchronous, so all the edits above are stored before the keyboard-mode
            // migration and the dictionary cleanup run.
            editor.commit();
            if (previousVersionCode < 411) {
                SettingsValues.migrateKeyboardMode(this);
            }
            DictionaryDownloadManager.clearOutdatedBlacklistData(this);
            DictionaryDownloadManager.clearOutdatedEmojiRawData(this);
            DictionaryDownloadManager.clearOutdatedSearchEmojiData(this);
        }

        // The current code is recorded on every start, so the migrations run once per version
        // change; apply writes asynchronously.
        appConfig.edit().putInt(KEY_KEYBOARD_BUILD_VERSION, CURRENT_APP_VERSION).apply();

        DebuggingActivity$DebugFlags.getInstance(this);
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();

        StartupHelperUtil.j(getApplicationContext());
    }
}
