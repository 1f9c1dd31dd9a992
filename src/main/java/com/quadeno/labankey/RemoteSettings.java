package com.quadeno.labankey;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity$DebugFlags;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads flags from two sources: Firebase Remote Config, and a JSON "data" object saved in the
 * "remote_settings" preference. Each getter uses only one of them.
 */
public class RemoteSettings {

    private static RemoteSettings instance;

    private FirebaseRemoteConfig remoteConfig;
    // Settings loaded from the saved "remote_settings" preference
    private JSONObject remoteData;

    /**
     * Remote Config getters return these values until a fetch has been activated. Keys with no
     * default here, such as "persona_rules", "persona_enabled" and "disabled_clipboard", fall back
     * to the library's own defaults, an empty string and false.
     */
    private static HashMap defaultValues() {
        HashMap<String, Object> defaultValues = new HashMap<>();
        // Indicates whether key correction is enabled.
        defaultValues.put("key_correction_enabled", Boolean.TRUE);
        // Indicates whether debug log is enabled
        defaultValues.put("key_correction_debug_enabled", Boolean.TRUE);
        // Space key bounding
        defaultValues.put("key_correction_space_key_bounding", 90);
        // Indicates dynamic bounding is enable or not
        defaultValues.put("key_correction_dynamic_bounding_enabled", Boolean.TRUE);
        // Max space key distance
        defaultValues.put("key_correction_max_space_distance", 50);
        // Key bounding
        defaultValues.put("key_correction_key_bounding", 5);
        // Show group facebook invite
        defaultValues.put("key_show_fb_group_invite", Boolean.TRUE);
        // Show Tet 2021 theme store
        defaultValues.put("key_show_tet_2021_themestore", Boolean.TRUE);
        // Deletion logging
        defaultValues.put("deletion_logging_enabled", Boolean.FALSE);
        // Tenor sticker
        defaultValues.put("use_tenor_sticker", Boolean.FALSE);
        // Spelling checking
        defaultValues.put("enable_spelling_checker", Boolean.FALSE);
        // Disable start input suggestion
        defaultValues.put("disable_start_input_suggestion", Boolean.FALSE);
        // Extend suggestion bar
        defaultValues.put("extend_suggestion_bar", Boolean.FALSE);
        // Extend suggestion bar size
        defaultValues.put("extend_suggestion_bar_size", 10);
        return defaultValues;
    }

    /**
     * Returns FirebaseRemoteConfig instance that has appropriate settings and default values.
     */
    public static FirebaseRemoteConfig getConfigWithDefaults() {
        // An empty builder keeps the library's default fetch settings.
        FirebaseRemoteConfigSettings debugSettings = new FirebaseRemoteConfigSettings.Builder().build();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setConfigSettingsAsync(debugSettings);
        config.setDefaultsAsync(defaultValues());
        return config;
    }

    /**
     * The instance is created on the first call, and later calls ignore the context argument.
     */
    public static RemoteSettings getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteSettings(context.getApplicationContext());
        }
        return instance;
    }

    private RemoteSettings(Context context) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        loadSettings(context);
    }

    /**
     * True when either the remote flag or the local debug flag is set.
     */
    public boolean isTenorStickerEnabled(Context context) {
        return remoteConfig.getBoolean("use_tenor_sticker")
                || DebuggingActivity$DebugFlags.getInstance(context).tenorStickerEnabled;
    }

    public boolean isDeletionLoggingEnabled() {
        return remoteConfig.getBoolean("deletion_logging_enabled");
    }

    public boolean isFbGroupInviteShown() {
        return remoteConfig.getBoolean("key_show_fb_group_invite");
    }

    public boolean isKeyCorrectionEnabled() {
        return remoteConfig.getBoolean("key_correction_enabled");
    }

    /** Key correction of Vietnamese typing follows the same remote flag. */
    public boolean isVietKeyCorrectionEnabled() {
        return isKeyCorrectionEnabled();
    }

    public boolean isKeyCorrectionLoggingEnabled() {
        return remoteConfig.getBoolean("key_correction_debug_enabled");
    }

    /** A fresh input starts with an empty strip instead of start-input suggestions. */
    public boolean isStripResetEnabled() {
        return isStartInputSuggestionDisabled();
    }

    public int getMaxSpaceDistance() {
        // The cast keeps only the low 32 bits, so a remote value beyond int range wraps.
        return (int) remoteConfig.getLong("key_correction_max_space_distance");
    }

    public int getKeyBounding() {
        return (int) remoteConfig.getLong("key_correction_key_bounding");
    }

    public int getSpaceKeyBounding() {
        return (int) remoteConfig.getLong("key_correction_space_key_bounding");
    }

    public boolean isDynamicBoundingEnabled() {
        return remoteConfig.getBoolean("key_correction_dynamic_bounding_enabled");
    }

    /**
     * Read from the saved preference data, not Remote Config. Returns null when that data did not
     * load, the key is absent, or the value cannot be read as a string.
     */
    public String getUpdateApp() {
        String value = null;
        try {
            if (remoteData != null && remoteData.has("update_app")) {
                value = remoteData.getString("update_app");
            }
        } catch (JSONException ignored) {
        }
        return value;
    }

    public boolean isStartInputSuggestionDisabled() {
        return remoteConfig.getBoolean("disable_start_input_suggestion");
    }

    /**
     * Any exception, including one from the debug flags lookup, leaves this false.
     */
    public boolean isAsrEnabled(Context context) {
        boolean asrEnabled = false;
        try {
            asrEnabled = getBooleanSetting("enable_asr", false)
                    || DebuggingActivity$DebugFlags.getInstance(context).zaloAsrEnabled;
        } catch (Exception ignored) {
        }
        return asrEnabled;
    }

    /**
     * Returns the ASR default timeout from the saved remote data, or 2000 ms if it is not set.
     */
    public long getAsrDefaultTimeout() {
        // A value JSONObject cannot read as a number also leaves the 2000 default.
        long value = 2000L;
        try {
            if (remoteData != null && remoteData.has("asr_default_timeout")) {
                value = remoteData.getLong("asr_default_timeout");
            }
        } catch (JSONException ignored) {
        }
        return value;
    }

    /**
     * Reads only the saved preference data. JSONObject also accepts the strings "true" and
     * "false". Any other value returns defaultValue.
     */
    public boolean getBooleanSetting(String key, boolean defaultValue) {
        boolean setting = defaultValue;
        try {
            if (remoteData != null && remoteData.has(key)) {
                setting = remoteData.getBoolean(key);
            }
        } catch (JSONException ignored) {
        }
        return setting;
    }

    /** Same as getBooleanSetting: a flag of the saved remote data. */
    public boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanSetting(key, defaultValue);
    }

    /** The New Year greetings button shows in portrait while the remote flag is on. */
    public boolean isChucTetPromoEnabled(int orientation) {
        return orientation != Configuration.ORIENTATION_LANDSCAPE
                && remoteConfig.getBoolean("key_show_tet_2021_themestore");
    }

    /** Zavatar stickers show in portrait while the remote data's "enable_zavatar" is on. */
    public static boolean isZavatarEnabled(int orientation, Context context) {
        return orientation != Configuration.ORIENTATION_LANDSCAPE
                && getInstance(context).getBooleanSetting("enable_zavatar", false);
    }

    /** Tenor results are filtered while the remote data's "enable_sticker_filter" is on. */
    public boolean isStickerFilterEnabled(Context context) {
        return getBooleanSetting("enable_sticker_filter", false);
    }

    public String getPersonaRules() {
        return remoteConfig.getString("persona_rules");
    }

    public boolean isPersonaEnabled() {
        return remoteConfig.getBoolean("persona_enabled");
    }

    public boolean isSpellingCheckerEnabled(Context context) {
        return remoteConfig.getBoolean("enable_spelling_checker") || DebuggingActivity$DebugFlags.getInstance(context).spellingCheckerEnabled;
    }

    /**
     * True only on Android S and later, when "disabled_clipboard" is "all" or a comma-separated
     * list that contains Build.MANUFACTURER, compared ignoring case. Entries are not trimmed, so
     * "x, y" never matches "y".
     */
    public boolean isClipboardDisabled() {
        // Enabled if below Android S
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        String disabledClipboards = remoteConfig.getString("disabled_clipboard");
        if (TextUtils.isEmpty(disabledClipboards))
            return false;
        switch (disabledClipboards) {
            case "all":
                return true;
            case "no":
                return false;
            default:
                // The device manufacturer name, such as Samsung
                String manufacturerName = Build.MANUFACTURER;
                String [] MANUFACTURERS = disabledClipboards.split(",");
                for (String manufacturer : MANUFACTURERS) {
                    if (manufacturer.equalsIgnoreCase(manufacturerName)) {
                        return true;
                    }
                }
        }

        return false;
    }

    /**
     * A missing preference gives "{}", which has no "data" object. getJSONObject then throws, and
     * remoteData keeps its previous value, which is null on the first load. Remote Config settings
     * and defaults are applied again on every call.
     */
    public void loadSettings(Context context) {
        String savedValue = PreferenceManager.getDefaultSharedPreferences(context).getString(
                "remote_settings", "{}");
        String data = "data";
        try {
            JSONObject jsonObject = new JSONObject(savedValue);
            remoteData = jsonObject.getJSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
        remoteConfig.setDefaultsAsync(defaultValues());
    }

    /**
     * Use this method to fetch for remote config settings.
     */
    /**
     * Called hourly by the keyboard. Remote Config keeps its own minimum fetch interval, so a call
     * inside that interval is served from its cache.
     */
    public void fetchIfNeeded(Context context) {
        fetchRemoteConfig(context);
    }

    public void fetchRemoteConfig(Context context) {
        // Fetched values stay unused until onFetchComplete activates them. Until then, getters
        // return the previously activated values or the defaults.
        remoteConfig.fetch().addOnCompleteListener(new RemoteFetchListener(this, context));
    }

    /**
     * A failed fetch leaves the active values unchanged.
     */
    public static void onFetchComplete(RemoteSettings settings, Task task) {
        if (task.isSuccessful()) {
            settings.remoteConfig.activate();
        }
    }

    public int getExtendSuggestionBarSize() {
        // Same 32-bit cast as the other numeric getters.
        return (int) remoteConfig.getLong("extend_suggestion_bar_size");
    }

    public boolean isExtendSuggestionBar() {
        return remoteConfig.getBoolean("extend_suggestion_bar");
    }
}
