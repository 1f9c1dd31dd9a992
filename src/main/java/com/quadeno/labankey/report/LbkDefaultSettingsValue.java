/*
 * Holds a fixed table of settings keys with their default values and value types, built once per
 * process. The settings logger can use it to tell which keys it tracks, how to type their values,
 * and whether a stored value differs from its default. getInstance creates the single instance on
 * the first call, and that call's Context is used only to read one localized default. Keys absent
 * from the table can still be recognized through substring fragments, and getSettingType maps some
 * of those to SET or INT.
 */
package com.quadeno.labankey.report;

import com.quadeno.inputmethod.labankey.R;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.labankey.report.actionloglib.setting.SettingsLogger;

import java.util.HashMap;
import java.util.Map;

public class LbkDefaultSettingsValue {
    /**
     * Volatile so that a thread which sees a non-null reference in the unlocked first check also
     * sees the fully built map; the second check inside the lock stops two racing threads from
     * both constructing an instance.
     */
    private static volatile LbkDefaultSettingsValue instance = null;

    /**
     * Keyed by the stored preference name; all three query methods look entries up through this
     * map's keys, and none of them reads an entry's own key field.
     */
    private Map<String, LbkDefaultSettingsValue$DefaultSetting> settingsByKey = new HashMap<>();
    /**
     * Substrings, not full keys: any key that contains one of these counts as known, which covers
     * whole families of keys without listing each one.
     */
    private String[] keyFragments;

    /**
     * The context passed on the first call fixes the localized show_number_row default for the
     * rest of the process; contexts passed on later calls are never used.
     */
    public static LbkDefaultSettingsValue getInstance(Context context) {
        if (instance == null) {
            synchronized (LbkDefaultSettingsValue.class) {
                if (instance == null) {
                    instance = new LbkDefaultSettingsValue(context);
                }
            }
        }
        return instance;
    }

    /**
     * Defaults are stored as text for every type, because isChangedFromDefault compares them as
     * strings; a later put under the same map key would silently replace an earlier entry.
     */
    private LbkDefaultSettingsValue(Context context) {
        //Put all keys

        //Lbk config
        settingsByKey.put("pref_user_settings_language", new LbkDefaultSettingsValue$DefaultSetting("pref_user_settings_language", "none_default", SettingsLogger.SETTING_TYPE.STRING));

        //Keyboard Settings
        settingsByKey.put("pref_new_keypress_sound_volume", new LbkDefaultSettingsValue$DefaultSetting("pref_new_keypress_sound_volume", "-1", SettingsLogger.SETTING_TYPE.INT));
        settingsByKey.put("keyboard_suggestions_count_in_strip", new LbkDefaultSettingsValue$DefaultSetting("keyboard_suggestions_count_in_strip", "-1", SettingsLogger.SETTING_TYPE.STRING));

        //Vietnamese Settings
        settingsByKey.put("vietnamese_input_method_id", new LbkDefaultSettingsValue$DefaultSetting("vietnamese_input_method_id", "0", SettingsLogger.SETTING_TYPE.STRING));
        settingsByKey.put("enhanced_telex", new LbkDefaultSettingsValue$DefaultSetting("enhanced_telex", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("vi_modern_style", new LbkDefaultSettingsValue$DefaultSetting("vi_modern_style", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("vi_spell_check", new LbkDefaultSettingsValue$DefaultSetting("vi_spell_check", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("vi_quick_prefix", new LbkDefaultSettingsValue$DefaultSetting("vi_quick_prefix", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("vi_quick_suffix", new LbkDefaultSettingsValue$DefaultSetting("vi_quick_suffix", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));

        //key theme setting
        settingsByKey.put("pref_keyboard_layout_20140103", new LbkDefaultSettingsValue$DefaultSetting("pref_key_theme_settings", "laban", SettingsLogger.SETTING_TYPE.STRING));


        //vibrate and sound
        settingsByKey.put("vibrate_on", new LbkDefaultSettingsValue$DefaultSetting("vibrate_on", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("pref_new_vibration_duration_settings", new LbkDefaultSettingsValue$DefaultSetting("pref_new_vibration_duration_settings", "5", SettingsLogger.SETTING_TYPE.INT));
        settingsByKey.put("sound_on", new LbkDefaultSettingsValue$DefaultSetting("sound_on", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("pref_keyboard_sound", new LbkDefaultSettingsValue$DefaultSetting("pref_keyboard_sound", "default", SettingsLogger.SETTING_TYPE.STRING));
        //key pop up settings
        settingsByKey.put("popup_on", new LbkDefaultSettingsValue$DefaultSetting("popup_on", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));

        //Keyboard height
        settingsByKey.put("keyboard_portrait_height_adjust", new LbkDefaultSettingsValue$DefaultSetting("keyboard_portrait_height_adjust", "2", SettingsLogger.SETTING_TYPE.STRING));
        settingsByKey.put("keyboard_landscape_height_adjust", new LbkDefaultSettingsValue$DefaultSetting("keyboard_landscape_height_adjust", "2", SettingsLogger.SETTING_TYPE.STRING));

        //Split keyboard
        settingsByKey.put("use_split_keyboard_landscape", new LbkDefaultSettingsValue$DefaultSetting("use_split_keyboard_landscape", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("use_split_keyboard_portrait", new LbkDefaultSettingsValue$DefaultSetting("use_split_keyboard_portrait", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));

        settingsByKey.put("split_keyboard_scale_landscape", new LbkDefaultSettingsValue$DefaultSetting("split_keyboard_scale_landscape", "50", SettingsLogger.SETTING_TYPE.INT));
        settingsByKey.put("split_keyboard_scale_portrait", new LbkDefaultSettingsValue$DefaultSetting("split_keyboard_scale_portrait", "50", SettingsLogger.SETTING_TYPE.INT));

        //Keypad settings
        settingsByKey.put("number_keypad_enable", new LbkDefaultSettingsValue$DefaultSetting("number_keypad_enable", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));
        // This default comes from a string resource, so it reflects the locale of the context that
        // created the singleton; if the resource is empty, isChangedFromDefault never reports this
        // key as changed.
        settingsByKey.put("show_number_row", new LbkDefaultSettingsValue$DefaultSetting("show_number_row", context.getString(R.string.string_lbk_default_settings_value_00d9), SettingsLogger.SETTING_TYPE.STRING));
        settingsByKey.put("more_hint_number_on_main_keyboard", new LbkDefaultSettingsValue$DefaultSetting("more_hint_number_on_main_keyboard", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));

        settingsByKey.put("more_symbols_on_main_keyboard", new LbkDefaultSettingsValue$DefaultSetting("more_symbols_on_main_keyboard", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("more_accents_on_number_row", new LbkDefaultSettingsValue$DefaultSetting("more_accents_on_number_row", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));

        settingsByKey.put("pref_display_capital_letters", new LbkDefaultSettingsValue$DefaultSetting("pref_display_capital_letters", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));

        settingsByKey.put("pref_navigation_key", new LbkDefaultSettingsValue$DefaultSetting("pref_navigation_key", "0", SettingsLogger.SETTING_TYPE.STRING));

        settingsByKey.put("pref_show_language_switch_key_new", new LbkDefaultSettingsValue$DefaultSetting("pref_show_language_switch_key_new", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));

        settingsByKey.put("pref_show_hide_keyboard_key", new LbkDefaultSettingsValue$DefaultSetting("pref_show_hide_keyboard_key", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("voice_mic_mode", new LbkDefaultSettingsValue$DefaultSetting("voice_mic_mode", "1", SettingsLogger.SETTING_TYPE.STRING));

        //Shortcut settings
        settingsByKey.put("pref_allow_the_use_of_shortcut", new LbkDefaultSettingsValue$DefaultSetting("pref_allow_the_use_of_shortcut", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("pref_allow_shortcut_with_suggestion", new LbkDefaultSettingsValue$DefaultSetting("pref_allow_shortcut_with_suggestion", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));

        //Text correction setting
        settingsByKey.put("auto_cap", new LbkDefaultSettingsValue$DefaultSetting("auto_cap", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("auto_correction_threshold_v3", new LbkDefaultSettingsValue$DefaultSetting("auto_correction_threshold_v3", "2", SettingsLogger.SETTING_TYPE.STRING));

        settingsByKey.put("next_word_prediction_force_enable", new LbkDefaultSettingsValue$DefaultSetting("next_word_prediction_force_enable", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));

        settingsByKey.put("pref_toolbox_show_suggestions", new LbkDefaultSettingsValue$DefaultSetting("pref_toolbox_show_suggestions", "0", SettingsLogger.SETTING_TYPE.STRING));
        settingsByKey.put("pref_toolbox_show_sticker_suggestions", new LbkDefaultSettingsValue$DefaultSetting("pref_toolbox_show_sticker_suggestions", "0", SettingsLogger.SETTING_TYPE.STRING));

        settingsByKey.put("pref_key_use_double_space_period", new LbkDefaultSettingsValue$DefaultSetting("pref_key_use_double_space_period", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("pref_smart_auto_space", new LbkDefaultSettingsValue$DefaultSetting("pref_smart_auto_space", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));

        settingsByKey.put("composing_text_style", new LbkDefaultSettingsValue$DefaultSetting("composing_text_style", "0", SettingsLogger.SETTING_TYPE.STRING));

        //Advance Settings

        settingsByKey.put("pref_disable_fullscreen_mode", new LbkDefaultSettingsValue$DefaultSetting("pref_disable_fullscreen_mode", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("pref_key_preview_popup_dismiss_delay", new LbkDefaultSettingsValue$DefaultSetting("pref_key_preview_popup_dismiss_delay", "70", SettingsLogger.SETTING_TYPE.STRING));
        // The type is only metadata returned by getSettingType; the comparison ignores it and
        // matches text, so a stored "400" equals the default but "0400" does not.
        settingsByKey.put("pref_key_longpress_timeout", new LbkDefaultSettingsValue$DefaultSetting("pref_key_longpress_timeout", "400", SettingsLogger.SETTING_TYPE.INT));

        settingsByKey.put("auto_move_cursor", new LbkDefaultSettingsValue$DefaultSetting("auto_move_cursor", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));

        //Other advanced settings
        settingsByKey.put("pref_send_usage_statistics_key", new LbkDefaultSettingsValue$DefaultSetting("pref_send_usage_statistics_key", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));

        //Gesture
        settingsByKey.put("gesture_text_enable_1", new LbkDefaultSettingsValue$DefaultSetting("gesture_text_enable_1", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("gesture_special_enable", new LbkDefaultSettingsValue$DefaultSetting("gesture_special_enable", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));
        settingsByKey.put("gesture_with_compound_word", new LbkDefaultSettingsValue$DefaultSetting("gesture_with_compound_word", "true", SettingsLogger.SETTING_TYPE.BOOLEAN));

        //key setting for google drive
        settingsByKey.put("gg_drive_connected_pref", new LbkDefaultSettingsValue$DefaultSetting("gg_drive_connected_pref", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));

        settingsByKey.put("pref_clear_user_history", new LbkDefaultSettingsValue$DefaultSetting("pref_clear_user_history", "false", SettingsLogger.SETTING_TYPE.BOOLEAN));

        settingsByKey.put("keyboard_mode", new LbkDefaultSettingsValue$DefaultSetting("keyboard_mode", "0", SettingsLogger.SETTING_TYPE.INT));

        // Order does not matter because isKnownKey returns on the first hit; enabled_subtypes also
        // gets a special type in getSettingType, but only on an exact match.
        keyFragments = new String[]{"enabled_subtypes",
                "pref_increase_key_width",
                "pref_increase_key_height",
                "pref_adjust_key_text_size"};
    }

    /**
     * Returns true only when the key is in the table, its default is non-empty and the given value
     * differs as a string; empty, unknown and fragment-only keys all give false. Example:
     * vibrate_on with "false" differs from the default "true", so the result is true, while "true"
     * gives false. For a known key, a null value gives true, since equals(null) is false.
     */
    public final boolean isChangedFromDefault(final String key, final String value) {
        if (!TextUtils.isEmpty(key)) {
            final LbkDefaultSettingsValue$DefaultSetting setting = settingsByKey.get(key);
            // An empty default leaves nothing to compare against, so the key is treated as
            // unchanged whatever value is passed.
            if (setting != null && !TextUtils.isEmpty(setting.defaultValue)) {
                if (!setting.defaultValue.equals(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks for an exact table match first, then a substring match on the fragments, so a key
     * like abc_pref_increase_key_width is known although it is not in the table; an empty or null
     * key is never known.
     */
    public final boolean isKnownKey(final String key) {
        if (!TextUtils.isEmpty(key)) {
            final boolean isKnownKey = settingsByKey.containsKey(key);
            if (isKnownKey) {
                return isKnownKey;
            }

            //return true if key contains string fragment
            for (String fragment : keyFragments) {
                // contains is case-sensitive and matches anywhere in the key, including the
                // middle.
                if (key.contains(fragment)) return true;
            }
        }

        return false;
    }

    /**
     * Follows the same lookup order as isKnownKey, with narrower fragment handling:
     * enabled_subtypes must match exactly to give SET, while the three key-size fragments give INT
     * by substring. A key that merely contains enabled_subtypes is therefore known but typed
     * UNDEFINE, as is any empty key.
     */
    public final SettingsLogger.SETTING_TYPE getSettingType(final String key) {
        if (TextUtils.isEmpty(key)) return SettingsLogger.SETTING_TYPE.UNDEFINE;

        final LbkDefaultSettingsValue$DefaultSetting settings = settingsByKey.get(key);
        if (settings != null) {
            return settings.type;
        }

        if ("enabled_subtypes".equals(key)) return SettingsLogger.SETTING_TYPE.SET;

        if (key.contains("pref_increase_key_width") ||
                key.contains("pref_increase_key_height") ||
                key.contains("pref_adjust_key_text_size")) {
            return SettingsLogger.SETTING_TYPE.INT;
        }

        return SettingsLogger.SETTING_TYPE.UNDEFINE;
    }
}
