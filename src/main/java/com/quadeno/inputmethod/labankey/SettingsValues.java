/*
 * Parses the app's default SharedPreferences and its resource strings into one settings object
 * that the keyboard, input and settings code read. It also offers static helpers for keyboard
 * mode, themes, locale and key sounds. The public constructor reads every setting once, migrates a
 * few preference keys, derives flags such as navigation-key placement and split scales, and calls
 * syncAliases last so the duplicate public fields match. Keyboard geometry (mode, one-hand side
 * and ratios, floating margins and ratio, bottom margin) lives in static fields: the public
 * constructor loads them from preferences, and the static setters change and persist them
 * together. Theme selection goes through loadThemeId, which falls back to the default built-in
 * theme when the stored one cannot be found.
 */
package com.quadeno.inputmethod.labankey;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.feedback.VibratorUtils;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.inputmethod.labankey.utils.InputTypeUtils;
import com.quadeno.inputmethod.labankey.utils.LocaleUtils;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.SpacingAndPunctuations;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.settings.ui.activity.KeySettingsActivity;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.KeyboardTheme$ThemeId;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.ThemePackInfo;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Class to hold the application-wide parsed values from the settings.
 *
 * As the application runs, it may update this object with new values.
 */
public final class SettingsValues {
    /**
     * Resource ids of the three accepted number-row strings. getVisibilityIndex returns the
     * matching id itself, not a position, so numberRowVisibility is later compared with these ids.
     */
    private static final int[] visibilityValueIds = {
            R.string.show_number_row_always_value,
            R.string.show_number_row_landscape_only_value,
            R.string.show_number_row_never_value
    };

    /**
     * Accepted toolbox suggestion strings. toolboxVisibility holds the matching resource id, which
     * isToolboxSuggestionsFor, isToolboxSuggestionsOn and isSuggestionAlwaysShown compare against.
     */
    private static final int[] suggestionValueIds = {
            R.string.pref_toolbox_always_value,
            R.string.pref_toolbox_landscape_only_value,
            R.string.pref_toolbox_never_value
    };

    /**
     * Accepted sticker suggestion strings. validateToolboxSuggestion only checks membership and
     * keeps no index.
     */
    private static final int[] stickerValueIds = {
            R.string.pref_enable_sticker_suggestions_value,
            R.string.pref_disable_sticker_suggestions_value
    };

    /**
     * Theme names indexed by the integer stored under the index-valued layout key. loadThemeId
     * maps an out-of-range or unparsable index to entry 0, which is "ics".
     */
    private static final String[] themeNames = new String[]{"ics", "winphone", "ios6", "ios7", "sense5",
            "light", "pink", "kitkat", "silver"};

    /**
     * Linear search that compares the stored string with each resource string and returns the
     * resource id of the first match. A value matching none of the three throws, so a stored
     * preference outside the list stops construction of the whole settings object.
     */
    private static int getVisibilityIndex(Resources resources, String value) {
        for (int id : visibilityValueIds) {
            if (value.equals(resources.getString(id))) {
                return id;
            }
        }
        throw new RuntimeException("Bug: visibility string is not configured correctly");
    }

    /**
     * Returns quietly when toolboxStickerValue equals one of the sticker resource strings, and
     * throws otherwise. Both constructors call it after toolboxVisibility is set, so a stored
     * value outside the list fails construction.
     */
    private void validateToolboxSuggestion(Resources resources) {
        for (int id : stickerValueIds) {
            if (toolboxStickerValue.equals(resources.getString(id))) {
                return;
            }
        }
        throw new RuntimeException("Bug: visibility string is not configured correctly");
    }

    /**
     * Maps toolboxSuggestionsValue to the id of the matching resource string. An unmatched value
     * throws rather than falling back to a default.
     */
    private int getToolboxVisibilityIndex(Resources resources) {
        for (int id : suggestionValueIds) {
            if (toolboxSuggestionsValue.equals(resources.getString(id))) {
                return id;
            }
        }
        throw new RuntimeException("Bug: visibility string is not configured correctly");
    }

    // From resources:
    public final String wordChars;
    /**
     * Character sets read once from string resources. The is*Char methods test membership with
     * indexOf, so each string acts as a flat set in which order does not matter.
     */
    private final String wordConnectorChars;
    private final String symbolChars;
    private final String punctuationChars;
    private final String suggestChars;
    private final String numberChars;
    private final String spacingChars;
    /**
     * Regex built from numberChars, or empty when numberChars is empty. getNoSpacePattern
     * substitutes \\d+ for the empty case.
     */
    private final String numberSuffixPattern;
    public final SpacingAndPunctuations spacingAndPunctuations;
    public final PunctuationSuggestions punctuationSuggestions;

    /**
     * Characters that buildWordChars deletes from wordChars and that isBlockedChar reports.
     */
    private final String blockedChars;
    /**
     * Raw stored strings of the two toolbox settings, kept so the two validators can match them
     * against the resource values.
     */
    private final String toolboxSuggestionsValue;

    private final String toolboxStickerValue;

    /**
     * Concatenates connectors, non-separator symbols and word separators, then deletes every
     * occurrence of each blocked character. Example: connectors "'-", symbols "@", separators ".,"
     * and blocked "@" give "'-.,". Walking blockedChars from the end does not change the result,
     * because each replace removes all copies of one character. Each blocked entry is taken as one
     * UTF-16 unit.
     */
    private static String buildWordChars(String wordConnectorChars, String symbolChars,
            String blockedChars, Resources res) {
        String chars = wordConnectorChars + symbolChars + res.getString(R.string.symbols_word_separators);
        for (int i = blockedChars.length() - 1; i >= 0; --i) {
            chars = chars.replace(blockedChars.substring(i, i + 1), "");
        }
        return chars;
    }

    /**
     * The non-final fields in this block are rewritten after construction, by reloadSettings or by
     * other code. The final ones keep the values the constructor read.
     */
    public boolean incognitoOn;
    public boolean soundOn;
    public boolean vibrateOn;
    public final boolean popupOn;
    public final boolean isBlackBerry;
    /**
     * Integer index parsed from the auto_correction_threshold_v3 string, not a threshold itself.
     * loadAutoCorrectionThreshold maps such an index to a float from a resource array.
     */
    public final int autoCorrectionThreshold;
    /**
     * String code stored under action_hardware_voice_keyboard, "0" by default. In syncAliases "0"
     * hides the hardware voice key, and in useBuiltInVoiceInput "1" turns the built-in voice input
     * off.
     */
    public final String hardwareVoiceAction;
    public final boolean autoCapEnabled;
    private final boolean asrEnabled;
    /**
     * True only when the threshold index differs from the off index and the editor does not ask
     * for no auto-correction. It is not final, so other code may change it after construction.
     */
    public boolean autoCorrectionAllowed;
    public final boolean touchProximityCorrection;
    private final boolean showLanguageSwitchKey;

    private final boolean showHideKeyboardKey;
    private final boolean holdSpacebar;
    private final boolean swipeSpacebar;

    /**
     * Default preferences of the application context. isAddOnPaddingEnabled, putCustomSubtype and
     * reloadSettings read or write them after construction.
     */
    private final SharedPreferences prefs;
    /**
     * Shared instance. The public constructor sets it when its context is not an Activity;
     * ensureInitialized, reload and resetCachedValues set it explicitly.
     */
    private static SettingsValues sInstance;

    public final boolean gestureInputEnabled;
    public final boolean gestureSpecialEnable;
    /**
     * Depends on gestureTextEnable: it is false whenever gesture text typing is off, whatever
     * gesture_with_compound_word holds.
     */
    public final boolean gestureWithCompoundWord;
    public final boolean gestureTextEnable;

    public final boolean gestureSpaceAware;
    public final boolean floatingPreviewText;
    public final boolean autoMoveCursor;

    /**
     * Taken from preferences, or from the resource default when the stored int is negative. The
     * resource-defaults constructor stores -1 instead.
     */
    public final int longpressTimeout;
    public final int vibrationDuration;
    /**
     * Stored percentage divided by 100, or -1 when no volume is set. useSystemKeySound treats a
     * negative value as a request for the system key sound.
     */
    public final float keypressSoundVolume;
    public final int previewPopupDismissDelay;
    private final boolean voiceMicDiffers;
    private final boolean voiceMicEnabled;

    /**
     * Per-theme values: their preference keys end with the current theme's themeValue, so each
     * theme keeps its own key size and text size.
     */
    public final int adjustKeyTextSize;
    public int increaseKeyHeight;
    public int increaseKeyWidth;
    public final boolean clipboardEnabled;

    /**
     * Never null, because both constructors substitute new InputAttributes(null, false) when none
     * is given. The delegating methods below can therefore read it directly.
     */
    private final InputAttributes inputAttributes;
    private final boolean enableZaloAtSign;
    public boolean autoCorrectionCustomized;
    /**
     * Application context. getCurrentKeyboardHeight reads the live orientation from it, and
     * isNightMode reads the UI mode from it.
     */
    private final Context appContext;
    private final SubtypeManager subtypeManager;
    /**
     * Parsed integer; isPlainComposingText treats 0 as plain composing text.
     */
    public final int composingTextStyle;
    public final boolean nextWordPredictionForced;
    public final boolean doubleSpacePeriod;

    public final boolean disableFullscreen;
    public final boolean viSpellCheck;
    public final boolean viQuickPrefix;
    public final boolean viQuickSuffix;
    public final boolean viModernStyle;
    public final boolean enhancedTelex;
    /**
     * Parsed from a stored string. The value 1 together with a "vi" subtype locale makes
     * isVietnameseTelex true and forces isCompactLayout.
     */
    public int vietnameseInputMethodId;
    public final boolean shortcutAllowed;
    public final boolean shortcutWithSuggestion;
    public final boolean smartAutoSpace;
    public final boolean swapHardAltShift;
    /**
     * Holds one of the visibilityValueIds resource ids, not a position in that array.
     */
    public int numberRowVisibility;
    /**
     * Shared empty array, so callers never need to allocate one.
     */
    public final int[] noCodePoints = new int[0];
    public final boolean blockOffensiveKeys;
    public boolean splitLandscape;
    public boolean splitPortrait;
    public boolean displayCapitalLetters;
    /**
     * Entries of lbk_ssd_keyboard_height_values chosen by a stored position. getKeyboardHeight
     * passes the entry for the current orientation on as a percent of the default height.
     */
    public int landscapeKeyboardHeight;
    public int portraitKeyboardHeight;
    /**
     * When split is on, the scale comes from getKeyboardScaleFloat; otherwise it is 1. The layout
     * counts as compact when that scale is below 0.7.
     */
    public boolean landscapeCompact;
    public float landscapeScale;
    public boolean portraitCompact;
    public float portraitScale;
    public final boolean moreSymbolsOnMainKeyboard;
    public boolean numberKeypadEnabled;
    private final boolean moreAccentsOnNumberRow;
    public final boolean moreHintNumber;
    /**
     * Holds the resource id of the toolbox suggestion value that matched, as returned by
     * getToolboxVisibilityIndex.
     */
    private final int toolboxVisibility;

    public final boolean shouldDisableSuggestions() {
        return inputAttributes.disableSuggestions;
    }
    /**
     * Set near the end of the constructor from pref_navigation_key, which may be the hidden, right
     * or left value; any other stored value throws.
     */
    public boolean navigationKeysVisible;
    public boolean navigationKeyOnRight;
    public final boolean inlineInput() {
        return inputAttributes.inlineInput;
    }

    /**
     * Preference keys for the static keyboard-geometry state below. Each static setter writes its
     * field and the matching key together.
     */
    private static final String PREF_DEVICE_KEYBOARD_MODE = "keyboard_mode";
    private static final String PREF_DEVICE_ONE_HAND_MODE = "one_hand_mode";
    private static final String PREF_DEVICE_ONE_HAND_MODE_STATUS = "one_hand_mode_status";
    private static final String PREF_DEVICE_ONE_HAND_MODE_RATIO = "one_hand_mode_ratio";
    private static final String PREF_DEVICE_ONE_HAND_MODE_RATIO_LANDSCAPE = "one_hand_mode_ratio" +
            "_landscape";
    private static final String PREF_DEVICE_ONE_HAND_MODE_Y = "one_hand_mode_y";
    private static final String PREF_DEVICE_FLOATING_COMPAT_BOTTOM_MARGIN = "floating_compat_bottom_margin";
    private static final String PREF_DEVICE_FLOATING_LEFT_MARGIN = "floating_left_margin";

    private static final String PREF_DEVICE_FLOATING_RATIO = "floating_ratio";

    /**
     * Values of keyboardMode, persisted as a decimal string under keyboard_mode.
     */
    private static final int KEYBOARD_MODE_NORMAL = 0;
    private static final int KEYBOARD_MODE_ONEHAND = 1;
    private static final int KEYBOARD_MODE_FLOATING = 2;
    private static final int KEYBOARD_MODE_HIGH = 3;

    /**
     * Default width ratios. One-hand portrait and floating share the same fraction of the full
     * width, and one-hand landscape defaults to 2/3.
     */
    private static final float KEYBOARD_ONE_HAND_RATIO_DEFAULT = 0.85714287F;

    private static final float KEYBOARD_ONE_HAND_RATIO_LANDSCAPE_DEFAULT = 2.0f / 3;

    private static final float FLOATING_KEYBOARD_RATIO_DEFAULT = 0.85714287F;

    /**
     * Process-wide geometry state shared by every instance. The public constructor reloads it from
     * preferences, and these initial values only hold until the first such construction.
     */
    private static int keyboardMode = KEYBOARD_MODE_NORMAL;
    private static int oneHandModeStatus = 0;
    private static float oneHandModeRatio = KEYBOARD_ONE_HAND_RATIO_DEFAULT;

    private static int oneHandModeY = 0;
    private static float oneHandModeRatioLandscape = KEYBOARD_ONE_HAND_RATIO_LANDSCAPE_DEFAULT;
    /**
     * -1 until setThemeOverride is called. This class only stores and returns it.
     */
    private static int themeOverride = -1;
    /**
     * A value of 1 or less makes isFloatingDocked true while the keyboard floats. The
     * constructor's default is 120dp converted to pixels.
     */
    private static int floatingCompatBottomMargin = 1;
    private static int floatingLeftMargin = 30;
    private static float floatingRatio = FLOATING_KEYBOARD_RATIO_DEFAULT;

    /**
     * Both conditions must hold: the device has a vibrator, and vibrate_on (resource default) is
     * true. Without a vibrator the preference is never read.
     */
    private static boolean isVibrateEnabled(final Context context,
            final SharedPreferences prefs, final Resources res) {
        return VibratorUtils.getInstance(context).hasVibrator()
                && prefs.getBoolean("vibrate_on",
                        res.getBoolean(R.bool.config_default_vibration_enabled));
    }

    // Returns the high keyboard mode when this device is listed in the assets, else the normal mode.
    private static int detectDeviceKeyboardMode(Context context) {
        // The asset is read on each call. Callers store the result under keyboard_mode so the file
        // is normally read once.
        boolean inListDevice = false;

        String currDeviceName = Build.DEVICE;
        String assetList = "list-device-high-keyboard-default.txt";

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(assetList)));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // Each asset line is comma separated. Its second field must equal Build.DEVICE
                // exactly, and lines with fewer than two fields are skipped.
                String[] listDevice = mLine.split(",");
                if (listDevice.length >= 2 && listDevice[1].equals(currDeviceName)) {
                    inListDevice = true;
                    break;
                }
            }
        } catch (IOException e) {
            // A missing or unreadable asset counts as not listed, which gives the normal mode.
            inListDevice = false;
        } finally {
            // Failures while closing are ignored, since the answer has already been decided.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return inListDevice ? KEYBOARD_MODE_HIGH : KEYBOARD_MODE_NORMAL;
    }

    /**
     * Reads every setting from the app's default preferences and uses resources for defaults.
     * Order matters: gesture key migrations run before gestureTextEnable is read, toolbox values
     * are written back before the validators check them, and the static geometry is loaded before
     * syncAliases copies ratios from it.
     */
    public SettingsValues(final InputAttributes inputAttributes, final Context context) {
        // Preferences and resources always come from the application context, whatever kind of
        // context is passed in.
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        final Resources res = appContext.getResources();

        subtypeManager = SubtypeManager.getInstance(appContext);
        wordConnectorChars = res.getString(R.string.symbols_word_connectors);
        symbolChars = res.getString(R.string.symbols_except_word_separators);
        punctuationChars = res.getString(R.string.symbols_word_separators);
        suggestChars = res.getString(R.string.symbols_sentence_separators);
        numberChars = res.getString(R.string.symbols_number);
        spacingChars = res.getString(R.string.symbols_spacing);
        // Example: with numberChars ".," the pattern is [\\d.,]+[.,]$, which matches text ending
        // in digits and separators with a separator last, such as "3,5.".
        if (!TextUtils.isEmpty(numberChars)) {
            numberSuffixPattern = "[\\d" + numberChars + "]+[" + numberChars + "]$";
        } else {
            numberSuffixPattern = "";
        }
        spacingAndPunctuations = new SpacingAndPunctuations(res);
        punctuationSuggestions = spacingAndPunctuations.punctuationSuggestions;
        blockedChars = res.getString(R.string.symbols_blocked_characters);
        wordChars = buildWordChars(wordConnectorChars, symbolChars, blockedChars, res);
        // A null argument is replaced with an empty InputAttributes, so later reads never need a
        // null check.
        if (null == inputAttributes) {
            this.inputAttributes = new InputAttributes(null, false);
        } else {
            this.inputAttributes = inputAttributes;
        }
        autoCapEnabled = prefs.getBoolean("auto_cap", true);
        incognitoOn = prefs.getBoolean("incognito_on", false);
        vibrateOn = isVibrateEnabled(appContext, prefs, res);
        soundOn = prefs.getBoolean("sound_on", res.getBoolean(R.bool.config_default_sound_enabled));
        // When the resource turns the popup option off, the user's popup_on preference is ignored
        // and config_preview_popup_on decides on its own.
        popupOn = res.getBoolean(R.bool.config_enable_preview_popup) ?
                (prefs.getBoolean("popup_on", res.getBoolean(R.bool.config_preview_popup_on))) :
                res.getBoolean(R.bool.config_preview_popup_on);
        // These two local strings are resource values. Near the end of the constructor they are
        // compared with the stored voice_mic_mode.
        final String voiceMicEnabled = res.getString(R.string.voice_mic_enabled);
        res.getString(2131887168);
        final String voiceMicDiffers = res.getString(R.string.voice_mic_differs_from_ime);
        final String thisVoiceMicSetting = prefs.getString("voice_mic_mode",
                context.getString(R.string.voice_mic_default_value));
        enhancedTelex = prefs.getBoolean("enhanced_telex", false);
        viModernStyle = prefs.getBoolean("vi_modern_style", false);
        viSpellCheck = prefs.getBoolean("vi_spell_check", true);
        viQuickPrefix = prefs.getBoolean("vi_quick_prefix", false);
        viQuickSuffix = prefs.getBoolean("vi_quick_suffix", false);

        // One-time migration: a stored delete_hide_gesture value moves to gesture_special_enable
        // and the old key is removed, so this branch runs at most once.
        boolean oldGesture = prefs.contains("delete_hide_gesture");
        if(oldGesture){
          boolean value = prefs.getBoolean("delete_hide_gesture", true);
          prefs.edit().putBoolean("gesture_special_enable", value)
                  .remove("delete_hide_gesture").apply();
        }

        // Migrates vi_gesture. Gesture text typing stays on only when the old value equaled the
        // alphabet-language string and gesture typing is on by default in resources. The old key
        // is then removed, and commit writes to disk before returning.
        String inputGesture = prefs.getString("vi_gesture", null);
        if (inputGesture != null) {
            boolean value = inputGesture.equals(res.getString(R.string.pref_alphabet_language));
            prefs.edit().putBoolean("gesture_text_enable_1", value
                && res.getBoolean(R.bool.config_default_gesture_typing_enabled)).commit();
            prefs.edit().remove("vi_gesture").commit();
        }

        // Copies gesture_text_enable to gesture_text_enable_1 only when gesture typing is on by
        // default in resources. In every case the old key is removed.
        boolean gesture_text_enable = prefs.contains("gesture_text_enable");
        if(gesture_text_enable) {
            if(res.getBoolean(R.bool.config_default_gesture_typing_enabled)) {
                prefs.edit().putBoolean("gesture_text_enable_1", prefs.getBoolean("gesture_text_enable", true)).commit();
            }
            prefs.edit().remove("gesture_text_enable").commit();
        }

        gestureTextEnable = prefs.getBoolean("gesture_text_enable_1",
                res.getBoolean(R.bool.config_default_gesture_typing_enabled));
        gestureSpecialEnable = prefs.getBoolean("gesture_special_enable", true);

        this.gestureWithCompoundWord =
                gestureTextEnable && prefs.getBoolean("gesture_with_compound_word", true);

        // The threshold preference is a string holding an integer index, so a non-numeric stored
        // value throws NumberFormatException here.
        final String autoCorrectPrefValue = prefs.getString(
                "auto_correction_threshold_v3",
                res.getString(R.string.auto_correction_threshold_mode_index_modest));
        autoCorrectionThreshold = Integer.parseInt(autoCorrectPrefValue);

        gestureSpaceAware = prefs.getBoolean("pref_gesture_space_aware",
                res.getBoolean(R.bool.config_default_gesture_space_aware));
        floatingPreviewText = prefs.getBoolean("pref_gesture_floating_preview_text", true);

        blockOffensiveKeys = prefs.getBoolean("pref_key_block_potentially_offensive",
                res.getBoolean(R.bool.config_default_include_punctuation_in_auto_correction));
        swapHardAltShift = prefs.getBoolean("swap_hard_alt_shift", false);
        hardwareVoiceAction = prefs.getString("action_hardware_voice_keyboard", "0");
        // Case-insensitive comparison of Build.MANUFACTURER with one fixed manufacturer name.
        isBlackBerry = Build.MANUFACTURER.equalsIgnoreCase("BLACKBERRY");

        // When the preference is missing, the resource "always" value is used and written back
        // ("0" if that resource is empty), so later reads find a stored value.
        String value = prefs.getString("pref_toolbox_show_suggestions", null);
        if (value == null) {
            value = res.getString(R.string.pref_toolbox_always_value);
            prefs.edit().putString("pref_toolbox_show_suggestions",
                    TextUtils.isEmpty(value) ? "0" : value).apply();
        }
        toolboxSuggestionsValue = value;
        // The sticker setting gets the same write-back, also using the toolbox "always" value as
        // its default.
        value = prefs.getString("pref_toolbox_show_sticker_suggestions", null);
        if (value == null) {
            value = res.getString(R.string.pref_toolbox_always_value);
            prefs.edit().putString("pref_toolbox_show_sticker_suggestions", TextUtils.isEmpty(value)
                    ? "0" : value).apply();
        }
        toolboxStickerValue = value;
        showLanguageSwitchKey = prefs.getBoolean("pref_show_language_switch_key_new", false);
        showHideKeyboardKey = prefs.getBoolean("pref_show_hide_keyboard_key", false);
        enableZaloAtSign = prefs.getBoolean("pref_enable_zalo_at_sign", false);
        asrEnabled = prefs.getBoolean("asr_type", true);
        // True whenever the threshold index differs from the off index. The same expression
        // appears in the resource-defaults constructor.
        autoCorrectionCustomized = autoCorrectionThreshold
                != Integer.parseInt(res.getString(R.string.auto_correction_threshold_mode_index_off));
        nextWordPredictionForced = prefs.getBoolean("next_word_prediction_force_enable",
                res.getBoolean(R.bool.config_default_next_word_prediction_enabled));
        touchProximityCorrection = prefs.getBoolean("touch_proximity_correction_enabled", false);
        doubleSpacePeriod = prefs.getBoolean("pref_key_use_double_space_period", true);
        smartAutoSpace = prefs.getBoolean("pref_smart_auto_space", false);
        disableFullscreen = prefs.getBoolean("pref_disable_fullscreen_mode", false);
        displayCapitalLetters = prefs.getBoolean("pref_display_capital_letters", false);
        // Kept as a raw string here. It is resolved near the end of the constructor into
        // navigationKeysVisible and navigationKeyOnRight.
        String navigationKey = prefs.getString("pref_navigation_key",
            res.getString(2131886606));
        // Stored as a string and parsed, so a non-numeric stored value throws.
        vietnameseInputMethodId = Integer.parseInt(prefs.getString("vietnamese_input_method_id",
                res.getString(R.string.vietnamese_input_method_value_telex)));
        // Keeps the id of the matched resource string. A stored value outside the three accepted
        // strings throws.
        numberRowVisibility = getVisibilityIndex(res, prefs.getString("show_number_row",
                context.getString(2131886306)));
        moreSymbolsOnMainKeyboard = prefs.getBoolean("more_symbols_on_main_keyboard", false);
        splitLandscape = prefs.getBoolean("use_split_keyboard_landscape", false);
        splitPortrait = prefs.getBoolean("use_split_keyboard_portrait", false);
        // With split off, the scale is 1 and compact is false. With split on, the stored percent
        // is scaled for the screen's longer side in inches, measured with densityDpi.
        if (!splitLandscape) {
            landscapeScale = 1.0f;
            landscapeCompact = false;
        } else {
            // Stored percent divided by 100, e.g. 80 gives 0.8. A negative stored value (the -1
            // default of getInt) takes the resource default percent instead.
            int landscapeScaleId = prefs.getInt("split_keyboard_scale_landscape", -1);
            float scale = (landscapeScaleId < 0 ?
                    res.getInteger(R.integer.config_default_low_ssd_split_keyboard_scale)
                    : landscapeScaleId) / 100.0F;
            DisplayMetrics displayMetrics = res.getDisplayMetrics();
            float widthPixels = displayMetrics.widthPixels;
            float densityDpi = displayMetrics.densityDpi;
            landscapeScale = getKeyboardScaleFloat(Math.max(widthPixels / densityDpi,
                    displayMetrics.heightPixels / densityDpi), scale);
            landscapeCompact = landscapeScale < 0.7F;
        }
        // Portrait uses the shorter side, so the 3.2/size term is larger. For example, a 3.2-inch
        // side with scale 0.8 gives 0.8 - 0.5 + 0.95 = 1.25, which is clamped to 0.95.
        if (!splitPortrait) {
            portraitScale = 1.0f;
            portraitCompact = false;
        } else {
            int portraitScaleId = prefs.getInt("split_keyboard_scale_portrait", -1);
            float scale = (portraitScaleId < 0 ? res.getInteger(R.integer.config_default_low_ssd_split_keyboard_scale) : portraitScaleId) / 100.0F;
            DisplayMetrics displayMetrics = res.getDisplayMetrics();
            float widthPixels = displayMetrics.widthPixels;
            float densityDpi = displayMetrics.densityDpi;
            portraitScale = getKeyboardScaleFloat(Math.min(widthPixels / densityDpi,
                    displayMetrics.heightPixels / densityDpi), scale);
            portraitCompact = portraitScale < 0.7F;
        }
        numberKeypadEnabled = prefs.getBoolean("number_keypad_enable", false);
        moreAccentsOnNumberRow = prefs.getBoolean("more_accents_on_number_row", true);
        moreHintNumber = prefs.getBoolean("more_hint_number_on_main_keyboard", true);
        composingTextStyle = Integer.parseInt(prefs.getString("composing_text_style",
            res.getString(R.string.composing_text_style_value_underline)));

        shortcutAllowed = prefs.getBoolean("pref_allow_the_use_of_shortcut", false);
        shortcutWithSuggestion = prefs.getBoolean("pref_allow_shortcut_with_suggestion", true);
        autoMoveCursor = prefs.getBoolean("auto_move_cursor", false);
        // A negative stored int, including the -1 default of getInt, means the resource default
        // applies. The vibration duration and the per-theme key sizes below use the same -1 rule.
        int integerValue = prefs.getInt("pref_key_longpress_timeout", -1);
        longpressTimeout = integerValue < 0 ? res.getInteger(R.integer.config_default_longpress_key_timeout) : integerValue;

        integerValue = prefs.getInt("pref_new_vibration_duration_settings", -1);
        // The device override lookup is given "-1" as its fallback string, so vibrationDuration
        // can end up as -1.
        vibrationDuration = integerValue < 0 ?
                Integer.parseInt(ResourceUtils.getDeviceOverrideValue(res, "-1", R.array.config_new_vibration_duration))
                : integerValue;

        // The helper returns a percentage or -1. For example 60 becomes 0.6f, while -1 stays
        // -1.0f.
        final int prefKeypressSoundVolumeInt = getKeypressSoundVolume(prefs, res);
        keypressSoundVolume = prefKeypressSoundVolumeInt >= 0 ? (prefKeypressSoundVolumeInt / 100.0f) : -1.0f;
        // Stored as a string although the default is a resource integer, so the default is
        // converted to text and then parsed back.
        previewPopupDismissDelay = Integer.parseInt(prefs.getString("pref_key_preview_popup_dismiss_delay",
                Integer.toString(res.getInteger(R.integer.config_key_preview_linger_timeout))));
        loadAutoCorrectionThreshold(res, autoCorrectionThreshold);
        // voiceMicDiffers is true for any stored mode other than the "differs" string.
        // voiceMicEnabled is true only for the exact "enabled" string.
        this.voiceMicDiffers = !thisVoiceMicSetting.equals(voiceMicDiffers);
        this.voiceMicEnabled = thisVoiceMicSetting.equals(voiceMicEnabled);
        // Both the resource switch and the gesture_input preference must be true for gesture
        // input.
        gestureInputEnabled = res.getBoolean(R.bool.config_default_gesture_enabled)
                && prefs.getBoolean("gesture_input", true);

        // Reads this.inputAttributes, the substituted non-null object, not the parameter, which
        // may be null.
        autoCorrectionAllowed = autoCorrectionCustomized && !this.inputAttributes.noAutoCorrect;
        // Both toolbox values are validated only after they were defaulted and written back above.
        // Either one outside its resource list throws.
        toolboxVisibility = getToolboxVisibilityIndex(res);
        validateToolboxSuggestion(res);

        // The stored value is a position in the heights array. An out-of-range position falls back
        // to the resource default position, which is not checked again. For example, with four
        // entries a stored "7" uses the default position.
        int[] sizes = res.getIntArray(R.array.lbk_ssd_keyboard_height_values);
        String prefTriggerHeight = prefs.getString("keyboard_portrait_height_adjust",
                        res.getString(R.string.default_portrait_height));
        int pos = Integer.parseInt(prefTriggerHeight);
        if (pos < 0 || pos >= sizes.length) {
            pos = Integer.parseInt(res.getString(R.string.default_portrait_height));
        }
        portraitKeyboardHeight = sizes[pos];

        prefTriggerHeight = prefs.getString("keyboard_landscape_height_adjust",
                res.getString(R.string.default_landscape_height));
        pos = Integer.parseInt(prefTriggerHeight);
        if (pos < 0 || pos >= sizes.length) {
            pos = Integer.parseInt(res.getString(R.string.default_landscape_height));
        }
        landscapeKeyboardHeight = sizes[pos];
        // Resolves the current theme so the per-theme size keys can be formed. The resolved
        // themeValue is appended to each key prefix with no separator.
        String packageName = ThemePackInfo.resolveThemeId(context, loadThemeId(appContext, prefs)).themeValue;
        String prefIncreaseKeyWidth = "pref_increase_key_width" + packageName;
        String prefIncreaseKeyHeight = "pref_increase_key_height" + packageName;
        String preAdjustKeyTextSize = "pref_adjust_key_text_size" + packageName;
        integerValue = prefs.getInt(prefIncreaseKeyWidth, -1);
        increaseKeyWidth = integerValue < 0 ?
            res.getInteger(R.integer.config_default_lbk_ssd_key_width) : integerValue;

        integerValue = prefs.getInt(prefIncreaseKeyHeight, -1);
        increaseKeyHeight = integerValue < 0 ?
            res.getInteger(R.integer.config_default_lbk_ssd_key_height) : integerValue;

        integerValue = prefs.getInt(preAdjustKeyTextSize, -1);
        adjustKeyTextSize = integerValue < 0 ?
            res.getInteger(R.integer.config_default_lbk_ssd_key_text_size) : integerValue;
        // An unknown stored value throws, so every value the settings screen can store must match
        // one of these three resource strings.
        if (navigationKey.equals(res.getString(R.string.navigation_key_hidden_value))) {
            navigationKeysVisible = false;
            navigationKeyOnRight = false;
        } else if (navigationKey.equals(res.getString(R.string.navigation_key_right_value))) {
            navigationKeysVisible = true;
            navigationKeyOnRight = true;
        } else if (navigationKey.equals(res.getString(R.string.navigation_key_left_value))) {
            navigationKeysVisible = true;
            navigationKeyOnRight = false;
        } else {
            throw new RuntimeException("Setting up navigation keys incorrectly");
        }

        // Only the exact "left" value turns swipeSpacebar on, and only the exact "on" value turns
        // holdSpacebar on. TextUtils.equals also accepts null on either side.
        String swipeSpacebarValue = prefs.getString("pref_swipe_spacebar",
                context.getString(R.string.pref_swipe_spacebar_default));
        this.swipeSpacebar = TextUtils.equals(swipeSpacebarValue,
                context.getString(R.string.pref_swipe_spacebar_left));

        String holdSpacebarValue = prefs.getString("pref_hold_spacebar",
                context.getString(R.string.pref_hold_spacebar_default));
        this.holdSpacebar = TextUtils.equals(holdSpacebarValue,
                context.getString(R.string.pref_hold_spacebar_on));

        clipboardEnabled = prefs.getBoolean("pref_clipboard_enabled", isClipboardDefault(context));

        // keyboard_mode is stored as a string, and -1 means it was never set. In that case the
        // mode is detected from the device list once and stored, so later constructions skip
        // reading the asset.
        int currentKeyboardMode = Integer.parseInt(prefs.getString(PREF_DEVICE_KEYBOARD_MODE, String.valueOf(-1)));
        if (currentKeyboardMode == -1) {
            currentKeyboardMode = detectDeviceKeyboardMode(appContext);
            prefs.edit().putString(PREF_DEVICE_KEYBOARD_MODE, String.valueOf(currentKeyboardMode)).apply();
        }
        // Every construction overwrites this static state, previews included, so building any
        // instance reloads the geometry for all code.
        keyboardMode = currentKeyboardMode;
        oneHandModeStatus = prefs.getInt(PREF_DEVICE_ONE_HAND_MODE_STATUS, 0);
        oneHandModeRatio = prefs.getFloat(PREF_DEVICE_ONE_HAND_MODE_RATIO, KEYBOARD_ONE_HAND_RATIO_DEFAULT);
        oneHandModeY = prefs.getInt(PREF_DEVICE_ONE_HAND_MODE_Y, 0);
        oneHandModeRatioLandscape = prefs.getFloat(PREF_DEVICE_ONE_HAND_MODE_RATIO_LANDSCAPE,
                KEYBOARD_ONE_HAND_RATIO_LANDSCAPE_DEFAULT);
        // The default bottom margin is 120dp converted to pixels for this context.
        floatingCompatBottomMargin = prefs.getInt(PREF_DEVICE_FLOATING_COMPAT_BOTTOM_MARGIN,
                (int) Utils.dpToPx(context, 120.0F));
        floatingLeftMargin = prefs.getInt(PREF_DEVICE_FLOATING_LEFT_MARGIN, 30);
        floatingRatio = prefs.getFloat(PREF_DEVICE_FLOATING_RATIO, FLOATING_KEYBOARD_RATIO_DEFAULT);
        // Loads the static bottom margin declared further down; 0 means there is none.
        keyboardBottomMargin = prefs.getInt("keyboard_bottom_margin", 0);

        // Only a construction from a non-Activity context, such as a Service or the application
        // context, becomes the shared instance. Inside KeySettingsActivity the new
        // displayCapitalLetters value is copied into the existing shared instance instead, and
        // other Activities leave it alone.
        if (!(context instanceof Activity)) {
            sInstance = this;
        } else if (context instanceof KeySettingsActivity) {
            SettingsValues settingsValues = sInstance;
            if (settingsValues != null) {
                settingsValues.displayCapitalLetters = displayCapitalLetters;
            }
        }
        // Runs last so the alias fields see the final values, including the static ratios loaded
        // just above.
        syncAliases();
    }

    /**
     * Resolves the stored theme id first, so a missing theme already falls back to the default
     * before KeyboardTheme is built.
     */
    public static KeyboardTheme getTheme(Context context, SharedPreferences prefs) {
        return KeyboardTheme.fromThemeId(context, loadThemeId(context, prefs));
    }

    /**
     * Updates the static ratio at once and persists it asynchronously with apply.
     */
    public static void setFloatingRatio(Context context, float floatingRatio) {
        SettingsValues.floatingRatio = floatingRatio;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(PREF_DEVICE_FLOATING_RATIO, floatingRatio)
                .apply();
    }

    /**
     * Floating applies only in portrait; in landscape the same stored mode is treated as not
     * floating.
     */
    public static boolean isFloatingKeyboard(int orientation) {
        return orientation == Configuration.ORIENTATION_PORTRAIT
                && keyboardMode == KEYBOARD_MODE_FLOATING;
    }

    /**
     * Persists the mode as a decimal string, which is how the constructor parses keyboard_mode.
     */
    public static void setKeyboardMode(Context context, int keyboardMode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_DEVICE_KEYBOARD_MODE, String.valueOf(keyboardMode))
                .apply();
        SettingsValues.keyboardMode = keyboardMode;
    }

    public static int getOneHandModeY() {
        return oneHandModeY;
    }

    /**
     * Status 1 and 0 pick the two one-hand sides; getOneHandModeFlag maps 1 to 1 and anything else
     * to 0. Setting a status also switches the keyboard mode to one-hand.
     */
    public static void setOneHandModeStatus(Context context, int oneHandModeStatus) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PREF_DEVICE_ONE_HAND_MODE_STATUS, oneHandModeStatus)
                .apply();
        setKeyboardMode(context, KEYBOARD_MODE_ONEHAND);
        SettingsValues.oneHandModeStatus = oneHandModeStatus;
    }

    /**
     * Portrait and landscape keep separate values under different keys. Any other orientation,
     * such as undefined, gets 0.
     */
    public static int getOneHandModeX(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return prefs.getInt("one_hand_landscape_control_width", 0);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return prefs.getInt("one_hand_mode_x", 0);
        }
        return 0;
    }

    /**
     * Does nothing outside portrait: the single stored Y applies to portrait only.
     */
    public static void setOneHandModeY(Context context, int oneHandModeY) {
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        SettingsValues.oneHandModeY = oneHandModeY;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PREF_DEVICE_ONE_HAND_MODE_Y, oneHandModeY)
                .apply();
    }

    /**
     * Maps the side status to a flag: 1 for status 1, 0 for every other value.
     */
    public static int getOneHandModeFlag() {
        return oneHandModeStatus == 1 ? 1 : 0;
    }

    public static void setOneHandModeX(Context context, int oneHandModeX) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            prefs.edit().putInt("one_hand_landscape_control_width", oneHandModeX).apply();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            prefs.edit().putInt("one_hand_mode_x", oneHandModeX).apply();
        }
    }

    /**
     * Tests only the side status, not whether the keyboard is in one-hand mode; isKeyboardModeOne
     * tells that.
     */
    public static boolean isOneHandModeOn() {
        return oneHandModeStatus == 1;
    }

    public static boolean isOneHandModeOff() {
        return oneHandModeStatus == 0;
    }

    public static boolean isKeyboardModeOne() {
        return keyboardMode == KEYBOARD_MODE_ONEHAND;
    }

    /**
     * In landscape only the one-hand mode counts as resized. In portrait floating counts too, and
     * the high mode never counts.
     */
    public static boolean isKeyboardResized(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return keyboardMode == KEYBOARD_MODE_ONEHAND;
        }
        return keyboardMode == KEYBOARD_MODE_ONEHAND || keyboardMode == KEYBOARD_MODE_FLOATING;
    }

    /**
     * Example: in floating mode, portrait returns floatingRatio and landscape returns 1. In
     * one-hand mode, landscape returns oneHandModeRatioLandscape, 2/3 by default.
     */
    public static float getOneHandScaleForOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (keyboardMode == KEYBOARD_MODE_ONEHAND) {
                return oneHandModeRatioLandscape;
            }
            return 1.0f;
        } else if (keyboardMode == KEYBOARD_MODE_FLOATING) {
            return floatingRatio;
        } else if (keyboardMode == KEYBOARD_MODE_ONEHAND) {
            return oneHandModeRatio;
        }
        return 1.0f;
    }

    public static void setOneHandModeRatio(Context context, float oneHandModeRatio) {
        SettingsValues.oneHandModeRatio = oneHandModeRatio;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(PREF_DEVICE_ONE_HAND_MODE_RATIO, oneHandModeRatio)
                .apply();
    }

    public static void setOneHandModeRatioLandscape(Context context, float oneHandModeRatioLandscape) {
        SettingsValues.oneHandModeRatioLandscape = oneHandModeRatioLandscape;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(PREF_DEVICE_ONE_HAND_MODE_RATIO_LANDSCAPE, oneHandModeRatioLandscape)
                .apply();
    }

    /**
     * Unlike getOneHandScaleForOrientation, landscape always gives 1 here, even in one-hand mode.
     */
    public static float getKeyboardScale(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 1.0f;
        } else if (keyboardMode == KEYBOARD_MODE_FLOATING) {
            return floatingRatio;
        } else if (keyboardMode == KEYBOARD_MODE_ONEHAND) {
            return oneHandModeRatio;
        }
        return 1.0f;
    }

    public static int getHighKeyboardMargin(Context context) {
        // Clamps the stored margin between two dimensions. For example, min 10px, max 60px and
        // stored 80px give 60. If min exceeds max, max wins because min() is applied last.
        int minMargin = context.getResources().getDimensionPixelSize(R.dimen.lbk_ssd_keyboard_key_bottom_height);
        int maxMargin = context.getResources().getDimensionPixelSize(R.dimen.lbk_ssd_high_keyboard_bottom_height);
        int defaultValue = context.getResources().getDimensionPixelSize(R.dimen.lbk_ssd_high_keyboard_default_bottom_height);
        int currentMargin = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("high_keyboard_margin", defaultValue);
        return Math.min(Math.max(currentMargin, minMargin), maxMargin);
    }

    /**
     * Computes the height in pixels from the current height percent, or 100 when no shared
     * instance exists. It can use the small split variant, multiplies split layouts by
     * getSplitScale, and with plusGap adds the bottom padding.
     */
    public static int getKeyboardHeight(Context context, boolean plusGap, boolean forceSplitSmallSize) {
        Resources res = context.getResources();
        SettingsValues settingsValues = sInstance;
        int keyboardHeightPercent = settingsValues != null ? settingsValues.getCurrentKeyboardHeight() : 100;
        int height;
        if (forceSplitSmallSize) {
            height = ResourceUtils.getSmallKeyboardHeight(res, keyboardHeightPercent);
        } else {
            height = ResourceUtils.getDefaultKeyboardHeight(res, keyboardHeightPercent);
        }

        int orientation = res.getConfiguration().orientation;
        if (settingsValues != null && settingsValues.isSplitKeyboardFor(orientation)) {
            // The compound *= truncates the float product back to int; for example 600 * 1.25
            // gives 750.
            height *= settingsValues.getSplitScale(orientation);
        }
        if (plusGap) {
            int gap = res.getDimensionPixelSize(R.dimen.config_keyboard_bottom_padding);
            // The gap is scaled only when the small size is not forced. For example, a 20px gap in
            // floating portrait with ratio 0.8 adds 16px.
            height += !forceSplitSmallSize ? (int) (getKeyboardScale(orientation) * gap) : gap;
        }
        return height;
    }

    public static void setFloatingLeftMargin(Context context, int floatingLeftMargin) {
        SettingsValues.floatingLeftMargin = floatingLeftMargin;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PREF_DEVICE_FLOATING_LEFT_MARGIN, floatingLeftMargin)
                .apply();
    }

    public static void setFloatingCompatBottomMargin(Context context, int floatingCompatBottomMargin) {
        SettingsValues.floatingCompatBottomMargin = floatingCompatBottomMargin;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PREF_DEVICE_FLOATING_COMPAT_BOTTOM_MARGIN, floatingCompatBottomMargin)
                .apply();
    }

    public static int getFloatingCompatBottomMargin() {
        return floatingCompatBottomMargin;
    }

    public static int getFloatingLeftMargin() {
        return floatingLeftMargin;
    }

    public static float getFloatingRatio() {
        return floatingRatio;
    }

    public final boolean isHoldSpaceSetting(){
        return this.holdSpacebar;
    }

    /**
     * Both the local asr_type preference and the remote setting must allow voice recognition.
     */
    public final boolean isAsrEnabled(Context context) {
        return asrEnabled && RemoteSettings.getInstance(context).isAsrEnabled(context);
    }

    public final boolean isSwipeSpacebarEnabled() {
        return this.swipeSpacebar;
    }

    public final String describeInput() {
        return inputAttributes.toString();
    }

    public static void setThemeOverride(int themeOverride) {
        SettingsValues.themeOverride = themeOverride;
    }

    /**
     * Landscape reports only one-hand or normal, because floating and high are portrait-only
     * modes.
     */
    public static int getKeyboardModeFor(int orientation){
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            return keyboardMode == KEYBOARD_MODE_ONEHAND ? KEYBOARD_MODE_ONEHAND : KEYBOARD_MODE_NORMAL;
        }
        return keyboardMode;
    }

    /**
     * The remote switch can turn the clipboard default off; otherwise the resource default
     * decides.
     */
    public static boolean isClipboardDefault(Context context) {
        return  !RemoteSettings.getInstance(context).isClipboardDisabled()
                && context.getResources().getBoolean(R.bool.config_default_enable_clipboard_history);
    }

    /**
     * True as soon as any of the three theme keys holds a non-empty string. applyTheme writes all
     * three keys.
     */
    public static boolean isThemeCustomized(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return !TextUtils.isEmpty(prefs.getString("pref_keyboard_layout_20140103", null))
                || !TextUtils.isEmpty(prefs.getString("pref_keyboard_theme_pack", null))
                || !TextUtils.isEmpty(prefs.getString("pref_keyboard_theme_file", null));
    }

    private static void resetTheme(Context context) {
        // Builds a ThemeInfo for the default built-in theme, named after the first entry of
        // default_user_themes, and applies it. Any exception is swallowed.
        try {
            String[] themeNames = context.getResources().getStringArray(R.array.default_user_themes);
            ThemeInfo theme = new ThemeInfo();
            theme.packageName = null;
            theme.themeId = KeyboardTheme.getDefault().name;
            theme.displayName = themeNames[0];
            SettingsValues.applyTheme(context, theme);
        } catch (Exception ex) {}
    }

    public static int getKeypressSoundVolume(SharedPreferences prefs, Resources res) {
        // Returns the stored percentage when it is non-negative. Otherwise the device override
        // float is multiplied by 100 and truncated, e.g. 0.5f gives 50, and a negative override
        // gives -1.
        int volume = prefs.getInt("pref_new_keypress_sound_volume", -1);
        if (volume >= 0) {
            return volume;
        }
        float defaultVolume = Float.parseFloat(ResourceUtils.getDeviceOverrideValue(res, "-1.0f", 2130903091));
        return defaultVolume >= 0.0F ? (int) (defaultVolume * 100.0F) : -1;
    }

    public static void onThemePackChanged(Context context, ThemePackInfo themePack) {
        // Resets to the default theme only when the active theme is this pack: the theme-pack
        // package name plus a themeValue that parses to the pack's id. A non-numeric themeValue
        // under that package throws NumberFormatException.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        KeyboardTheme$ThemeId theme = loadThemeId(context, prefs);
        if (TextUtils.equals(theme.packageName, "com.quadeno.inputmethod.labankeyPack")
                && Long.parseLong(theme.themeValue) == themePack.id) {
            resetTheme(context);
        }
    }

    /**
     * A custom theme is changed or removed: the keyboard goes back to the default theme if it is
     * the one in use (onCustomizationChanged). A theme that is not stored (null) changes nothing.
     */
    public static void applyCustomization(Context context, CustomizationInfo customization) {
        if (customization != null) {
            onCustomizationChanged(context, customization);
        }
    }

    public static void onCustomizationChanged(Context context, CustomizationInfo customization) {
        // Same check as onThemePackChanged, but for the custom-theme package id and the
        // customization's id.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        KeyboardTheme$ThemeId theme = loadThemeId(context, prefs);
        if (TextUtils.equals(theme.packageName, CustomizationThemeObject.customThemeId)
                && Long.parseLong(theme.themeValue) == customization.customizationId) {
            resetTheme(context);
        }
    }

    // Split keyboard scale for a screen of the given size in inches, kept between 0.75 and 0.95.
    private static float getKeyboardScaleFloat(float screenSizeInch, float scale) {
        // Example: scale 0.8 on a 6.4-inch side gives 0.8 - 0.5 + min(0.5, 0.95) = 0.8, which is
        // kept. Larger screens shrink the 3.2/size term, pushing the result toward the 0.75 floor.
        float max = scale - 0.5f + Math.min(3.2F / screenSizeInch, 0.95F);
        return Math.max(Math.min(max, 0.95F), 0.75F);
    }

    private static float loadAutoCorrectionThreshold(final Resources res,
            final int currentAutoCorrectionSetting) {
        // A negative or out-of-range index, the literal floatMaxValue, or an unparsable entry all
        // give Float.MAX_VALUE. Only the unparsable case logs a warning.
        final String[] autoCorrectionThresholdValues = res.getStringArray(2130903042);
        if (currentAutoCorrectionSetting >= 0) {
            try {
                if (currentAutoCorrectionSetting < autoCorrectionThresholdValues.length) {
                    final String value = autoCorrectionThresholdValues[currentAutoCorrectionSetting];
                    if (!"floatMaxValue".equals(value)) {
                        return Float.parseFloat(value);
                    }
                }
            } catch (NumberFormatException e) {
                Log.w("SettingsValues", "Cannot load auto correction threshold setting."
                        + " currentAutoCorrectionSetting: [" + currentAutoCorrectionSetting
                        + "], autoCorrectionThresholdValues: "
                        + Arrays.toString(autoCorrectionThresholdValues));
            }
        }
        return Float.MAX_VALUE;
    }

    public static KeyboardTheme$ThemeId loadThemeId(final Context context, final SharedPreferences prefs) {
        // Builds the theme id in two phases. First it picks a theme code from the string layout
        // key, else from the index key through themeNames, else the default. Then it checks that
        // the theme exists. A failed check resets themeValue to the default name and clears
        // packageName, but archivePath is kept.
        KeyboardTheme$ThemeId themeId = new KeyboardTheme$ThemeId();
        themeId.packageName = prefs.getString("pref_keyboard_theme_pack", null);
        themeId.archivePath = prefs.getString("pref_keyboard_theme_file", null);
        final String keyboardTheme = KeyboardTheme.getDefault().name;

        // Get the theme code
        if (prefs.contains("pref_keyboard_layout_20140103")) {
            themeId.themeValue = prefs.getString("pref_keyboard_layout_20140103", keyboardTheme);
        } else if (prefs.contains("pref_keyboard_layout_20110916")) {
            int s;
            try {
                // The index key is stored as a string. For example "3" gives ios7, while "12" or
                // "x" gives ics, entry 0.
                s = Integer.parseInt(prefs.getString("pref_keyboard_layout_20110916", "0"));
                if (s < 0 || s >= themeNames.length) s = 0;
            } catch (NumberFormatException e) {
                s = 0;
            }
            themeId.themeValue = themeNames[s];
        } else {
            themeId.themeValue = keyboardTheme;
        }

        // No package means a built-in theme. An unknown built-in name falls back to the default
        // built-in name.
        if(TextUtils.isEmpty(themeId.packageName)) {
            // This is a build-in theme
            boolean found = false;
            for (KeyboardTheme theme : KeyboardTheme.BUILT_IN_THEMES) {
                if (theme.name.equals(themeId.themeValue)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                themeId.themeValue = keyboardTheme;
            }
        }
        else {
            // This is a external theme
            boolean resetTheme = false;

            // Only a non-empty path to a missing file resets here. When the path is empty or the
            // file exists, the package name decides which database is checked.
            if(!TextUtils.isEmpty(themeId.archivePath) && !new File(themeId.archivePath).exists()) {
                resetTheme = true;
            }
            else if(CustomizationThemeObject.customThemeId.equals(themeId.packageName)) {
                // themeValue must be numeric for custom themes. A non-numeric value throws
                // NumberFormatException out of loadThemeId.
                long customizationId = Long.parseLong(themeId.themeValue);
                if(CustomizationDb.getInstance(context).customThemes.get(customizationId, false) == null) {
                    resetTheme = true;
                }
            }
            else if("com.quadeno.inputmethod.labankeyPack".equals(themeId.packageName)) {
                long themePackId = Long.parseLong(themeId.themeValue);
                if(CustomizationDb.getInstance(context).themePack.get(themePackId) == null) {
                    resetTheme = true;
                }
            }

            if(resetTheme) {
               themeId.themeValue = keyboardTheme;
               themeId.packageName = null;
            }
        }

        return themeId;
    }

    public static void migrateKeyboardMode(Context context) {
        // Runs once, guarded by keyboard_mode_updated, and turns fk_status and one_hand_mode into
        // keyboard_mode. Floating wins. Otherwise one_hand_mode 2 and 1 pick one-hand with status
        // 1 and 0, 0 picks normal, and -1 detects from the device list. Any other number leaves
        // the mode unchanged.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean currentKeyboardModeUpdated =
                prefs.getBoolean("keyboard_mode_updated", false);

        if (!currentKeyboardModeUpdated) {
            boolean isFloatingModeEnabled = prefs.getBoolean("fk_status", false);
            if (isFloatingModeEnabled) {
                setKeyboardMode(context, KEYBOARD_MODE_FLOATING);
            } else {
                int oneHandMode = Integer.parseInt(prefs.getString(PREF_DEVICE_ONE_HAND_MODE, String.valueOf(-1)));
                switch (oneHandMode) {
                    case 2:
                        setOneHandModeStatus(context, 1);
                        break;
                    case 0:
                        setKeyboardMode(context, KEYBOARD_MODE_NORMAL);
                        break;
                    case 1:
                        setOneHandModeStatus(context, 0);
                        break;
                    case -1:
                        setKeyboardMode(context, detectDeviceKeyboardMode(context));
                        break;
                    default:
                }
            }
            // The editor is reused across three apply calls; each apply writes the edits added
            // since the previous one. The end state has both keys removed and the flag set.
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(PREF_DEVICE_ONE_HAND_MODE).apply();
            editor.remove("fk_status").apply();
            editor.putBoolean("keyboard_mode_updated", true).apply();
        }
    }

    /**
     * True only for the high mode in portrait.
     */
    public static boolean isSplitModeThree(int orientation) {
        return orientation == Configuration.ORIENTATION_PORTRAIT
                && keyboardMode == KEYBOARD_MODE_HIGH;
    }

    /**
     * Tests numberChars, the same set used to build numberSuffixPattern.
     */
    public final boolean isSymbolKey(final int keyCode) {
        return numberChars.indexOf(keyCode) != -1;
    }

    /**
     * Code point 10, the line feed, counts as spacing even when spacingChars lacks it.
     */
    public final boolean isSpacingChar(final int codePoint) {
        return (spacingChars.indexOf(codePoint) != -1) || (10 == codePoint);
    }

    /**
     * True when navigation keys are visible and isCompactLayout is false for the orientation.
     */
    public final boolean isFloatingLayout(final int orientation) {
        return navigationKeysVisible && !isCompactLayout(orientation);
    }

    public final boolean isSplitKeyboardFor(final int orientation) {
        return isFloatingLayout(orientation) || isCompactLayout(orientation);
    }

    /**
     * Multiplier that getKeyboardHeight applies to split layouts: 1.2 when isFloatingLayout holds,
     * 1.25 otherwise.
     */
    public final float getSplitScale(final int orientation) {
        boolean isFloatingLayout = isFloatingLayout(orientation);
        float floatingGap = 1.2F;
        float normalGap = 1.25F;
        return isFloatingLayout ? floatingGap : normalGap;
    }

    /**
     * Compact when the number row is always shown, when it is landscape-only and the orientation
     * is landscape, or when the current subtype is "vi" with input method id 1.
     */
    public final boolean isCompactLayout(final int orientation) {
        return numberRowVisibility == R.string.show_number_row_always_value
                || (numberRowVisibility == R.string.show_number_row_landscape_only_value
                && orientation == Configuration.ORIENTATION_LANDSCAPE)
                || (subtypeManager.getCurrentSubtype().getLocale().equals("vi")
                && vietnameseInputMethodId == 1);
    }

    public final boolean isShowHideKeyboardKey() {
        return showHideKeyboardKey;
    }

    /**
     * True for input method id 1 with a current subtype whose locale is exactly "vi".
     */
    public final boolean isVietnameseTelex() {
        return vietnameseInputMethodId == 1
                && subtypeManager.getCurrentSubtype().getLocale().equals("vi");
    }

    /**
     * Requires Telex and more_accents_on_number_row, which is true by default.
     */
    public final boolean isVietnameseComposeEnabled() {
        return isVietnameseTelex() && moreAccentsOnNumberRow;
    }

    /**
     * Refreshes only the fields that settings screens change at runtime, using the same fallbacks
     * as the constructor. Final fields keep their constructed values. syncAliases is not called
     * here; reloadPreferences adds that step.
     */
    public final void reloadSettings(Context context, SharedPreferences preferences, Resources res) {
        incognitoOn = preferences.getBoolean("incognito_on", false);
        vibrateOn = isVibrateEnabled(context, preferences, res);
        soundOn = preferences.getBoolean("sound_on", res.getBoolean(R.bool.config_default_sound_enabled));
        vietnameseInputMethodId = Integer.parseInt(preferences.getString("vietnamese_input_method_id",
                res.getString(R.string.vietnamese_input_method_value_telex)));
        String defaultNumberRow = context.getString(2131886306);
        numberRowVisibility = getVisibilityIndex(res, prefs.getString("show_number_row", defaultNumberRow));
        // Same position-to-height lookup and out-of-range fallback as in the constructor.
        int[] sizes = res.getIntArray(R.array.lbk_ssd_keyboard_height_values);
        int pos = Integer.parseInt(preferences.getString("keyboard_portrait_height_adjust",
                res.getString(R.string.default_portrait_height)));
        if (pos < 0 || pos >= sizes.length) {
            pos = Integer.parseInt(res.getString(R.string.default_portrait_height));
        }
        portraitKeyboardHeight = sizes[pos];
        pos = Integer.parseInt(preferences.getString("keyboard_landscape_height_adjust",
                res.getString(R.string.default_landscape_height)));
        if (pos < 0 || pos >= sizes.length) {
            pos = Integer.parseInt(res.getString(R.string.default_landscape_height));
        }
        landscapeKeyboardHeight = sizes[pos];
    }

    public final boolean isCompletionOn() {
        return inputAttributes.completionOn;
    }

    public final boolean isSensitiveInput() {
        return inputAttributes.isSensitive();
    }

    public final boolean shouldShowLanguageSwitch(final ContextThemeWrapper context) {
        // The switch key shows only when the preference is on and more than one subtype is
        // enabled.
        return showLanguageSwitchKey && ImfUtils.getSubtypeManager(context).hasMultipleSubtypes();
    }

    public final boolean isEmailOrUrlInput() {
        return inputAttributes.emailInput || inputAttributes.isUrl();
    }

    public final boolean isSameInputType(final EditorInfo editorInfo) {
        return inputAttributes.isSameInputType(editorInfo);
    }

    public static String getKeyboardSound(Context context, SharedPreferences prefs) {
        // The resource default applies only when no sound name is stored.
        return prefs.getString("pref_keyboard_sound",
                context.getString(R.string.config_default_keyboard_sound));
    }

    public static String getThemeKeyboardSound(Context context, KeyboardTheme theme) {
        // An external theme's keyboardSound property wins. If that is empty but the theme has
        // sound enabled, the resource default sound is used. Built-in themes, and external ones
        // left without a sound, fall through to the pref_keyboard_sound preference.
        String sound;
        if (theme instanceof ExternalKeyboardTheme) {
            sound = ((ExternalKeyboardTheme) theme).getProperty("keyboardSound");
            if (theme.isSoundEnabled() && TextUtils.isEmpty(sound)) {
                sound = context.getString(R.string.config_default_keyboard_sound);
            }
        } else {
            sound = null;
        }
        return TextUtils.isEmpty(sound)
                ? getKeyboardSound(context, PreferenceManager.getDefaultSharedPreferences(context)) : sound;
    }

    public final boolean isBlockedChar(final int codePoint) {
        return (blockedChars.indexOf(codePoint) != -1);
    }

    public final boolean isSingleLineInput() {
        return inputAttributes.isSingleLine();
    }

    public final boolean isToolboxSuggestionsFor(final int orientation) {
        // True for the always value, or for the landscape-only value when the orientation is
        // landscape.
        return toolboxVisibility == R.string.pref_toolbox_always_value
                || (toolboxVisibility == R.string.pref_toolbox_landscape_only_value
                        && orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public final boolean isUrlInput() {
        return inputAttributes.isUrl();
    }

    public final String getNumberSuffixPattern() {
        return numberSuffixPattern;
    }

    public final boolean isToolboxSuggestionsOn() {
        // True for the always and landscape-only values, so only the third value gives false.
        return toolboxVisibility == R.string.pref_toolbox_always_value
                || toolboxVisibility == R.string.pref_toolbox_landscape_only_value;
    }

    public final boolean isVoiceMicAllowed(final EditorInfo editorInfo) {
        // A null EditorInfo is treated as TYPE_NULL. That is not a password type, so
        // voiceMicDiffers alone then decides.
        final int inputType = editorInfo != null ? editorInfo.inputType
                : EditorInfo.TYPE_NULL;
        return !InputTypeUtils.isPasswordInputType(inputType)
                && voiceMicDiffers;
    }

    public final boolean isVoiceMicEnabled() {
        return voiceMicEnabled;
    }

    /**
     * @param code the character to check
     * @return whether the input char is a common word separator.
     */
    public final boolean isPunctuationChar(final int code) {
        return (punctuationChars.indexOf(code) != -1);
    }

    public final boolean isWordCharAllowed(final int code) {
        // Code 0 skips the separator test. Any other code must be a sentence separator. URL fields
        // then reject '.' and ':' and accept the rest. Elsewhere the editor's inlineInput flag
        // decides, so '!' outside a URL gives inlineInput when '!' is a sentence separator.
        if (code != 0 && suggestChars.indexOf(code) == -1)
            return false;
        if (inputAttributes.isUrl())
            return code != '.' && code != ':';

        return inputAttributes.inlineInput;
    }

    /**
     * @param code the character to check
     * @return whether the input char is a word connectors.
     */
    public final boolean isWordConnector(final int code) {
        return wordConnectorChars.indexOf(code) != -1;
    }

    /**
     * @param code the code to check
     * @return whether this code is one of the word characters.
     */
    public final boolean isWordChar(final int code) {
        return wordChars.indexOf(code) != -1;
    }

    /**
     * @param code the character to check
     * @return whether the input char is a symbol character.
     */
    public final boolean isSymbolChar(final int code) {
        return symbolChars.indexOf(code) != -1;
    }

    public final boolean isZaloAtSignEnabled() {
        return enableZaloAtSign;
    }

    public final boolean isAutoCorrectionEnabled(int orientation) {
        // Needs the suggestion strip on, plus either auto-correction allowed or toolbox
        // suggestions shown for this orientation.
        return inputAttributes.suggestionStripOn
                && (autoCorrectionAllowed || isToolboxSuggestionsFor(orientation));
    }

    public final boolean isSuggestionEnabled() {
        return inputAttributes.suggestionEnabled;
    }

    public final int getCurrentKeyboardHeight() {
        // Reads the orientation live on each call, so the result follows rotation without a
        // reload. Any orientation other than portrait gets the landscape height.
        boolean isPortrait = appContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        return isPortrait ? portraitKeyboardHeight : landscapeKeyboardHeight;
    }

    public static void applyTheme(final Context context, ThemeInfo theme) {
        // A random pack clears the pack rotation keys first.
        if (theme.isRandomPack()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove("THEME_PACK_LAST_DATE");
            edit.remove("THEME_PACK_LAST_THEME");
            edit.apply();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        boolean isChanged = false;
        KeyboardTheme$ThemeId currentTheme = loadThemeId(context, prefs);
        // Counts as changed when either the package or the theme value differs from the current
        // theme. Random packs are never logged. Customizations log a community or custom label
        // instead of the theme id.
        if (!TextUtils.equals(currentTheme.packageName, theme.packageName)
                || !TextUtils.equals(currentTheme.themeValue, theme.themeId))
            isChanged = true;
        if (isChanged && !theme.isRandomPack()) {
            if (theme.isCustomization())
                FirebaseAnalytics.logEvent(context, "lbk_change_theme", "theme", theme.isShared ? "commnunity_theme" : "custom_theme");
            else
                FirebaseAnalytics.logEvent(context, "lbk_change_theme", "theme", theme.themeId);
        }

        // All four theme keys are written together with commit, so they are on disk before the
        // setting-change report runs. Failures of that report are ignored.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("pref_keyboard_layout_20140103", theme.themeId);
        edit.putString("pref_keyboard_theme_description", theme.displayName);
        edit.putString("pref_keyboard_theme_pack", theme.packageName);
        edit.putString("pref_keyboard_theme_file", theme.archivePath);
        edit.commit();
        try {
            ReportLogUtils.logSettingChange(context, prefs, "pref_keyboard_layout_20140103");
        } catch (Exception e) {
        }
    }

    public static int getThemeOverride() {
        return themeOverride;
    }

    public static boolean isVietnameseLanguage(Context context) {
        // An empty settings language counts as Vietnamese. Otherwise the stored language code is
        // compared with "vi", ignoring case.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String language = prefs.getString("pref_user_settings_language", "");
        if (TextUtils.isEmpty(language)) {
            return true;
        } else {
            return "vi".equalsIgnoreCase(getUserLocale(context, prefs).getLanguage());
        }
    }

    public static Locale getUserLocale(Context context, SharedPreferences prefs) {
        // A null context gives null. An empty language gives Locale("vi") through
        // localeFromLanguage; otherwise the whole stored string becomes the locale's language.
        if (context == null) return null;

        String language = prefs.getString("pref_user_settings_language", "");
        if(TextUtils.isEmpty(language))
            return localeFromLanguage("vi");
        else
            return new Locale(language);
    }

    private static Locale localeFromLanguage(String language) {
        // Collapses any language containing "vi" to Vietnamese and every other non-empty one to
        // English. For example "vi" gives vi and "fr" gives en.
        if (TextUtils.isEmpty(language)) {
            return null;
        }

        if (language.contains("vi")) {
            return new Locale("vi");
        } else {
            return new Locale("en");
        }
    }

    private static void saveLocale(SharedPreferences prefs, Locale locale) {
        // Stores only the normalized language, so the stored value is always "vi" or "en".
        if (locale != null) {
            final Locale temp = localeFromLanguage(locale.getLanguage());
            if (temp != null) {
                prefs.edit().putString("pref_user_settings_language", temp.getLanguage()).apply();
            }
        }
    }

    public static int getStringArrayIndex(Resources res, String value) {
        // Position of value in a resource string array. It is 0 when the value is empty or not
        // found, so an unknown value looks the same as the first entry.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String[] values = res.getStringArray(2130903079);
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.equals(values[i], value)) {
                return i;
            }
        }
        return 0;
    }

    public static void applyUserLocale(Context context) {
        // Changes the resources' locale only when a saved locale exists and differs from the
        // current one, which avoids needless configuration updates.
        final Resources appResources = context.getResources();
        final Locale currentLocale = appResources.getConfiguration().locale;
        if (currentLocale == null) {
            return;
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            final Locale savedLocale = getUserLocale(context, prefs);
            if (savedLocale != null && !savedLocale.equals(currentLocale)) {
                final Configuration appConfig = new Configuration();
                appConfig.locale = savedLocale;
                appResources.updateConfiguration(appConfig, appResources.getDisplayMetrics());
            }
        }
    }

    public static void updateLocale(Context context) {
        // get the saved locale for the app
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            final Locale savedLocale = getUserLocale(context, prefs);

            if (savedLocale != null) {
                // create a config for update and assign the new locale
                final Configuration appConfig = new Configuration();
                appConfig.locale = savedLocale;
                // update the config for the app
                context.getResources().updateConfiguration(appConfig, context.getResources().getDisplayMetrics());
                saveLocale(prefs, savedLocale);
            } else {
                saveLocale(prefs,
                        context.getApplicationContext().getResources().getConfiguration().locale);
            }
        }
    }

    public static SettingsValues getInstance() {
        // May be null until a non-Activity construction, ensureInitialized or reload has run.
        return sInstance;
    }

    public static SettingsValues loadForLocale(Context context, Locale locale) {
        // Builds settings for a blank EditorInfo inside a LocaleUtils$RunInLocale job, so
        // locale-dependent resources resolve for the given locale. SubtypeSwitcher is initialized
        // before the job runs.
        EditorInfo editorInfo = new EditorInfo();
        final InputAttributes inputAttributes = new InputAttributes(editorInfo, false);
        LocaleUtils$RunInLocale<SettingsValues> job = new LocaleUtils$RunInLocale<SettingsValues>() {
            @Override
            protected SettingsValues execute(final Resources res) {
                return new SettingsValues(inputAttributes, context);
            }
        };
        SubtypeSwitcher.ensureInitialized(context);
        return job.runInLocale(context.getResources(), locale);
    }

    public static SettingsValues createDefault(Context context) {
        // Uses the resource-defaults constructor, which reads no user preferences.
        return new SettingsValues(context.getApplicationContext());
    }

    private SettingsValues(final Context context) {
        // Takes resource defaults only: it reads no user preference values, leaves the static
        // geometry state untouched and never sets sInstance. It still derives the same character
        // sets and patterns as the public constructor.
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        final Resources res = appContext.getResources();

        subtypeManager = SubtypeManager.getInstance(appContext);
        wordConnectorChars = res.getString(R.string.symbols_word_connectors);
        symbolChars = res.getString(R.string.symbols_except_word_separators);
        punctuationChars = res.getString(R.string.symbols_word_separators);
        suggestChars = res.getString(R.string.symbols_sentence_separators);
        numberChars = res.getString(R.string.symbols_number);
        spacingChars = res.getString(R.string.symbols_spacing);
        if (!TextUtils.isEmpty(numberChars)) {
            numberSuffixPattern = "[\\d" + numberChars + "]+[" + numberChars + "]$";
        } else {
            numberSuffixPattern = "";
        }
        spacingAndPunctuations = new SpacingAndPunctuations(res);
        punctuationSuggestions = spacingAndPunctuations.punctuationSuggestions;
        blockedChars = res.getString(R.string.symbols_blocked_characters);
        wordChars = buildWordChars(wordConnectorChars, symbolChars, blockedChars, res);
        inputAttributes = new InputAttributes(null, false);
        autoCapEnabled = true;
        vibrateOn = res.getBoolean(R.bool.config_default_vibration_enabled);
        soundOn = res.getBoolean(R.bool.config_default_sound_enabled);
        popupOn = res.getBoolean(R.bool.config_enable_preview_popup)
                && res.getBoolean(R.bool.config_preview_popup_on);
        final String voiceMicEnabled = res.getString(R.string.voice_mic_enabled);
        res.getString(2131887168);
        final String voiceMicDiffers = res.getString(R.string.voice_mic_differs_from_ime);
        final String thisVoiceMicSetting = context.getString(R.string.voice_mic_default_value);
        enhancedTelex = false;
        viModernStyle = false;
        viSpellCheck = true;
        viQuickPrefix = false;
        viQuickSuffix = false;
        gestureTextEnable = res.getBoolean(R.bool.config_default_gesture_typing_enabled);
        gestureSpecialEnable = true;
        gestureWithCompoundWord = gestureTextEnable;
        autoCorrectionThreshold = Integer.parseInt(
                res.getString(R.string.auto_correction_threshold_mode_index_modest));
        gestureSpaceAware = res.getBoolean(R.bool.config_default_gesture_space_aware);
        blockOffensiveKeys = res.getBoolean(R.bool.config_default_include_punctuation_in_auto_correction);
        swapHardAltShift = false;
        hardwareVoiceAction = "0";
        isBlackBerry = Build.MANUFACTURER.equalsIgnoreCase("BLACKBERRY");
        toolboxSuggestionsValue = res.getString(R.string.pref_toolbox_always_value);
        toolboxStickerValue = "0";
        showLanguageSwitchKey = false;
        showHideKeyboardKey = false;
        enableZaloAtSign = false;
        asrEnabled = true;
        autoCorrectionCustomized = autoCorrectionThreshold
                != Integer.parseInt(res.getString(R.string.auto_correction_threshold_mode_index_off));
        nextWordPredictionForced = res.getBoolean(R.bool.config_default_next_word_prediction_enabled);
        touchProximityCorrection = false;
        doubleSpacePeriod = true;
        smartAutoSpace = true;
        disableFullscreen = false;
        displayCapitalLetters = false;
        res.getString(2131886606);
        vietnameseInputMethodId = Integer.parseInt(res.getString(R.string.vietnamese_input_method_value_telex));
        // Starts with the never value, so no number row is shown by default.
        numberRowVisibility = getVisibilityIndex(res, appContext.getString(R.string.show_number_row_never_value));
        moreSymbolsOnMainKeyboard = false;
        splitLandscape = false;
        splitPortrait = false;
        landscapeCompact = false;
        landscapeScale = 1.0f;
        portraitCompact = false;
        portraitScale = 1.0f;
        numberKeypadEnabled = false;
        moreAccentsOnNumberRow = true;
        moreHintNumber = true;
        composingTextStyle = Integer.parseInt(res.getString(R.string.composing_text_style_value_underline));
        shortcutAllowed = false;
        shortcutWithSuggestion = true;
        autoMoveCursor = false;
        // -1 entries here follow the same no-value rule as the public constructor's -1 checks.
        longpressTimeout = -1;
        vibrationDuration = -1;
        keypressSoundVolume = -1.0f;
        previewPopupDismissDelay = res.getInteger(R.integer.config_key_preview_linger_timeout);
        loadAutoCorrectionThreshold(res, autoCorrectionThreshold);
        this.voiceMicDiffers = !thisVoiceMicSetting.equals(voiceMicDiffers);
        this.voiceMicEnabled = thisVoiceMicSetting.equals(voiceMicEnabled);
        gestureInputEnabled = true;
        floatingPreviewText = true;
        autoCorrectionAllowed = autoCorrectionCustomized && !inputAttributes.noAutoCorrect;
        toolboxVisibility = getToolboxVisibilityIndex(res);
        validateToolboxSuggestion(res);

        // Uses the resource default positions for both heights.
        int[] sizes = res.getIntArray(R.array.lbk_ssd_keyboard_height_values);
        int pos = Integer.parseInt(res.getString(R.string.default_portrait_height));
        if (pos < 0 || pos >= sizes.length) {
            pos = Integer.parseInt(res.getString(R.string.default_portrait_height));
        }
        portraitKeyboardHeight = sizes[pos];
        pos = Integer.parseInt(res.getString(R.string.default_landscape_height));
        if (pos < 0 || pos >= sizes.length) {
            pos = Integer.parseInt(res.getString(R.string.default_landscape_height));
        }
        landscapeKeyboardHeight = sizes[pos];
        increaseKeyWidth = -1;
        increaseKeyHeight = -1;
        adjustKeyTextSize = -1;
        navigationKeysVisible = false;
        navigationKeyOnRight = false;
        swipeSpacebar = true;
        holdSpacebar = true;
        clipboardEnabled = true;
        syncAliases();
    }

    // ---- Members the input method and the keyboard read (names of the other revisions) ----

    /** 1 when digits may be part of words; hardware-key and zero-key remapping are off by default. */
    public int digitsInWordsMode = 0;
    public boolean hardwareKeyRemap = false;
    public boolean zeroKeyRemap = false;
    public String zeroKeyAction = "0";

    /**
     * Only the value 1 allows digits in words.
     */
    public final boolean allowsDigitsInWords() {
        return digitsInWordsMode == 1;
    }

    public final boolean isIncognitoMode() {
        return incognitoOn;
    }

    /**
     * Private when incognito is on or the editor marks the field as sensitive.
     */
    public final boolean isPrivateMode() {
        return incognitoOn || isSensitiveInput();
    }

    public final boolean isVietnameseEnabled() {
        // Null-safe check: a missing manager or subtype gives false instead of throwing.
        return subtypeManager != null && subtypeManager.getCurrentSubtype() != null
                && "vi".equals(subtypeManager.getCurrentSubtype().getLocale());
    }

    public final boolean isWordSeparator(final int code) {
        // Combines this class's separator string with the separator set of spacingAndPunctuations.
        return punctuationChars.indexOf(code) != -1 || spacingAndPunctuations.isWordSeparator(code);
    }

    public final boolean isSentenceSeparator(final int code) {
        // Uses suggestChars, the sentence-separator resource string.
        return suggestChars.indexOf(code) != -1;
    }

    /** Punctuation after which a space normally follows: sentence and word separators but no quote. */
    public final boolean isUsuallyFollowedBySpace(final int code) {
        // ',', ';', ':' and ')' are always true. Space, newline and both quote marks are always
        // false, even when they are listed as sentence separators. Any other sentence separator,
        // such as '.', is true.
        return code != ' ' && code != '\n' && code != '\'' && code != '"'
                && (isSentenceSeparator(code) || code == ',' || code == ';' || code == ':' || code == ')');
    }

    public final boolean isUsuallyPrecededBySpace(final int code) {
        // Fixed set of opening characters, independent of the resource strings.
        return code == '(' || code == '[' || code == '{' || code == '&';
    }

    /** A space before these characters moves after them ("word ." becomes "word. "). */
    public final boolean isSpaceSwapper(final int code) {
        return isUsuallyFollowedBySpace(code);
    }

    /** A space before these characters is dropped. */
    public final boolean isSpaceStripper(final int code) {
        return code == '\n' || code == '-' || code == '/' || code == '\'';
    }

    /** '.' and ',' may follow a number without a space, so these need the text before checked. */
    public final boolean needsSpaceCheckAfter(final int code) {
        return code == '.' || code == ',';
    }

    /** Text before a '.' or ',' that must not get a space after it: a number. */
    public final String getNoSpacePattern() {
        // Falls back to \\d+ so callers always get a usable regex.
        return numberSuffixPattern.isEmpty() ? "\\d+" : numberSuffixPattern;
    }

    public final boolean isSuggestionsRequested(final int inputMode) {
        // The int is passed to isAutoCorrectionEnabled, which reads it as an orientation.
        return isAutoCorrectionEnabled(inputMode) || isSuggestionEnabled();
    }

    public final boolean isSuggestionStripEnabled(final int orientation) {
        // True when the strip is on and the editor does not disable suggestions.
        return inputAttributes.suggestionStripOn && !shouldDisableSuggestions();
    }

    public final boolean isSuggestionStripDisabled() {
        return !inputAttributes.suggestionStripOn;
    }

    public final boolean isSuggestionAlwaysShown() {
        return toolboxVisibility == R.string.pref_toolbox_always_value;
    }

    public final boolean isSuggestionShownInMode(final int orientation) {
        return isToolboxSuggestionsFor(orientation);
    }

    public final boolean isSuggestionStripHintEnabled(final int orientation) {
        // The hint shows only while the strip is enabled and suggestions are off.
        return isSuggestionStripEnabled(orientation) && !isSuggestionEnabled();
    }

    /** The strip, once it has no words, steps aside for the toolbar row under it where this orientation shows that row. */
    public final boolean shouldHideSuggestions(final int orientation) {
        return isToolboxSuggestionsFor(orientation);
    }

    public final boolean isSpecialInputType() {
        // Sensitive, URL or email input each make the input special.
        return isSensitiveInput() || isUrlInput() || isEmailOrUrlInput();
    }

    public final boolean isKeyCorrectionDisabled() {
        // Key correction is disabled whenever touch proximity correction is off, which is the
        // stored default.
        return !touchProximityCorrection;
    }

    // Read by LatinIME.autoInsertSpace when smart auto space is off: the pending space (input state 4) then goes in
    // before a picked or gestured word, as it does before a typed letter.
    public final boolean isAutoSpaceEnabled() {
        return true;
    }

    public final boolean isDecimalInput() {
        // Decimal input means the suggestion strip is off and the number keypad setting is on.
        return !inputAttributes.suggestionStripOn && numberKeypadEnabled;
    }

    public final boolean isIncognito() {
        return incognitoOn;
    }

    /** The built-in voice input is used unless a hardware voice action picks the system one. */
    public final boolean useBuiltInVoiceInput(final Context context) {
        return asrEnabled && !"1".equals(hardwareVoiceAction);
    }

    public final boolean useSystemKeySound() {
        // A negative volume means no explicit volume was set, so the system key sound is used when
        // sound is on.
        return soundOn && keypressSoundVolume < 0;
    }

    public final int getOneHandedMode(final int orientation) {
        // Returns 1 only for one-hand status 1 in portrait, and 0 otherwise, landscape included.
        return isOneHandModeOn() && orientation == Configuration.ORIENTATION_PORTRAIT ? getOneHandModeFlag() : 0;
    }

    public final boolean isNumberRowEnabled(final int orientation) {
        // Same rule as the number-row part of isCompactLayout.
        return numberRowVisibility == R.string.show_number_row_always_value
                || (numberRowVisibility == R.string.show_number_row_landscape_only_value
                && orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public final boolean isPlainComposingText() {
        // 0 means no styling of the composing text.
        return composingTextStyle == 0;
    }

    /** Re-reads the toolbox's preferences into this instance, which the keyboard and its feedback keep. */
    public final void reloadPreferences(final Context context, final SharedPreferences preferences,
            final Resources res) {
        reloadSettings(context, preferences, res);
        // The aliases copy the fields reloaded just before, so this call has to come second.
        syncAliases();
    }

    public static KeyboardTheme getKeyboardTheme(final Context context, final SharedPreferences prefs) {
        return getTheme(context, prefs);
    }

    public static KeyboardTheme$ThemeId getKeyboardThemeId(final Context context, final SharedPreferences prefs) {
        return loadThemeId(context, prefs);
    }

    public static KeyboardTheme loadKeyboardTheme(final Context context, final SharedPreferences prefs) {
        return getTheme(context, prefs);
    }

    /** The locale the keyboard's own texts use: the user's settings language, else the system one. */
    public static Locale getKeyboardLocale(final Context context, final SharedPreferences prefs) {
        final String language = prefs.getString("pref_user_settings_language", null);
        // A null from LocaleUtils.parseLocale also falls back to the system locale.
        final Locale locale = TextUtils.isEmpty(language) ? null : LocaleUtils.parseLocale(language);
        return locale != null ? locale : context.getResources().getConfiguration().locale;
    }

    public static Locale getLocale(final Context context, final SharedPreferences prefs) {
        return getKeyboardLocale(context, prefs);
    }

    /** Applies the settings language to the context's resources. */
    public static void refreshLocale(final Context context) {
        // Changes the resources' current Configuration object in place and pushes it back with
        // updateConfiguration.
        final Resources res = context.getResources();
        final Configuration conf = res.getConfiguration();
        conf.locale = getKeyboardLocale(context, PreferenceManager.getDefaultSharedPreferences(context));
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public static void prepareContext(final Context context) {
        refreshLocale(context);
    }

    public static boolean isResizedLayout(final int orientation) {
        return isKeyboardResized(orientation);
    }

    public static float getWidthRatio(final int orientation) {
        // In floating portrait this returns floatingRatio, the same value
        // getOneHandScaleForOrientation would give there.
        return isFloatingKeyboard(orientation) ? floatingRatio : getOneHandScaleForOrientation(orientation);
    }

    public static boolean isFloatingKeyboard() {
        return keyboardMode == KEYBOARD_MODE_FLOATING;
    }

    public static boolean isFloatingDocked() {
        // Docked means floating with a bottom margin of 1 or less.
        return keyboardMode == KEYBOARD_MODE_FLOATING && floatingCompatBottomMargin <= 1;
    }

    public static boolean isKeyboardModeOneActive() {
        return isKeyboardModeOne();
    }

    public static boolean isLandscape(final int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getLastEmojiCategory(final SharedPreferences prefs) {
        // Each panel keeps its last category as a plain int preference, 0 when none is stored.
        return prefs.getInt("last_shown_emoji_category_id", 0);
    }

    public static void setLastEmojiCategory(final SharedPreferences prefs, final int categoryId) {
        prefs.edit().putInt("last_shown_emoji_category_id", categoryId).apply();
    }

    public static int getLastKaomojiCategory(final SharedPreferences prefs) {
        return prefs.getInt("last_shown_kaomoji_category_id", 0);
    }

    public static void setLastKaomojiCategory(final SharedPreferences prefs, final int categoryId) {
        prefs.edit().putInt("last_shown_kaomoji_category_id", categoryId).apply();
    }

    public static int getLastSymbolCategory(final SharedPreferences prefs) {
        return prefs.getInt("last_shown_symbol_category_id", 0);
    }

    public static void setLastSymbolCategory(final SharedPreferences prefs, final int categoryId) {
        prefs.edit().putInt("last_shown_symbol_category_id", categoryId).apply();
    }

    /** Ads in the strip: off in incognito mode and in private fields. */
    public final boolean isAdsAllowed() {
        return !isPrivateMode();
    }

    public final boolean isAdsHidden() {
        return !isAdsAllowed();
    }

    /** Add-on panels keep their layout padding unless the user turned it off. */
    public final boolean isAddOnPaddingEnabled() {
        return prefs.getBoolean("pref_addon_padding", true);
    }

    // ---- Members the keyboard views, settings screens and theme previews use ----

    // Names other screens read for values this class keeps under other names; kept equal by
    // syncAliases() at the end of each constructor.
    public boolean incognitoMode;
    public boolean keySoundEnabled;
    public boolean vibrationEnabled;
    public int keypressVibrationDuration;
    public int keyboardHeightPortrait;
    public int keyboardHeightLandscape;
    public boolean numberRowEnabled;
    public boolean showHardwareVoiceKey;

    // Values a theme preview (customization, theme store, photo theme) sets on its own instance.
    public ArrayList<InputMethodSubtype> enabledSubtypes;
    public int keyRadius;
    public int functionKeyRadius;
    public int heightOffset;
    public int keyboardHeightOffset;
    public boolean hintRowEnabled = true;
    public boolean oneHandedModeEnabled;
    public boolean splitKeyboardEnabled;
    public boolean toolbarEnabled = true;
    public boolean previewMode;
    public int keyboardModeRes;
    public int keyboardModeResId;
    public int horizontalGapReductionPercent;
    public int verticalGapReductionPercent;
    public float landscapeWidthRatio = 1f;
    public float portraitWidthRatio = 1f;
    public boolean resizeLandscape;
    public boolean resizePortrait;

    private void syncAliases() {
        // Copies current values into the alias fields. The ratio and resize flags come from the
        // static geometry at the time of the call, and the static setters do not update them.
        incognitoMode = incognitoOn;
        keySoundEnabled = soundOn;
        vibrationEnabled = vibrateOn;
        keypressVibrationDuration = vibrationDuration;
        keyboardHeightPortrait = portraitKeyboardHeight;
        keyboardHeightLandscape = landscapeKeyboardHeight;
        // Any visibility other than never counts as enabled, including landscape-only while in
        // portrait.
        numberRowEnabled = numberRowVisibility != R.string.show_number_row_never_value;
        showHardwareVoiceKey = !"0".equals(hardwareVoiceAction);
        landscapeWidthRatio = getOneHandScaleForOrientation(Configuration.ORIENTATION_LANDSCAPE);
        portraitWidthRatio = getOneHandScaleForOrientation(Configuration.ORIENTATION_PORTRAIT);
        resizeLandscape = isKeyboardResized(Configuration.ORIENTATION_LANDSCAPE);
        resizePortrait = isKeyboardResized(Configuration.ORIENTATION_PORTRAIT);
    }

    // -- creating instances --

    public static SettingsValues getCurrent() {
        // Same as getInstance, so it may return null.
        return getInstance();
    }

    private static Locale currentLocale(final Context context) {
        // Prefers the subtype switcher's locale and falls back to the resource configuration
        // locale.
        SubtypeSwitcher.ensureInitialized(context);
        final Locale locale = SubtypeSwitcher.getInstance().getCurrentLocale();
        return locale != null ? locale : context.getResources().getConfiguration().locale;
    }

    /** Makes sure a shared instance exists (screens opened without the keyboard running). */
    public static void ensureInitialized(final Context context) {
        // Assigns sInstance explicitly, because the context passed here may be an Activity, and
        // then the constructor would not set it.
        if (getInstance() == null) {
            sInstance = loadForLocale(context, currentLocale(context));
        }
    }

    public static void init(final Context context) {
        ensureInitialized(context);
    }

    public static void initialize(final Context context) {
        ensureInitialized(context);
    }

    /** Re-reads the shared instance after a settings screen changed the preferences. */
    public static void reload(final Context context) {
        // Always replaces the shared instance, unlike ensureInitialized.
        sInstance = loadForLocale(context, currentLocale(context));
    }

    public final void resetCachedValues() {
        // Rebuilds with this instance's input attributes and replaces the shared instance. Later
        // getInstance calls return the new object, not this one.
        sInstance = new SettingsValues(inputAttributes, appContext);
    }

    public static SettingsValues create(final Context context, final Locale locale) {
        return loadForLocale(context, locale);
    }

    public static SettingsValues create(final Context context, final Locale locale, final boolean forPreview) {
        // Same as the locale variant, but with previewMode set on the returned instance.
        final SettingsValues values = loadForLocale(context, locale);
        values.previewMode = forPreview;
        return values;
    }

    public static SettingsValues create(final Context context, final SharedPreferences prefs,
            final InputMethodSubtype subtype, final boolean forPreview) {
        // Uses the subtype's locale when a subtype is given, otherwise the current locale.
        return create(context, subtype != null ? SubtypeLocale.getSubtypeLocale(subtype) : currentLocale(context), forPreview);
    }

    public static SettingsValues load(final Context context) {
        return loadForLocale(context, currentLocale(context));
    }

    public static SettingsValues load(final Context context, final Locale locale) {
        return loadForLocale(context, locale);
    }

    public static SettingsValues loadForSubtype(final Context context, final InputMethodSubtype subtype) {
        // Always builds a preview instance for the subtype's locale.
        return create(context, null, subtype, true);
    }

    public static SettingsValues fromPreferences(final Context context, final SharedPreferences prefs) {
        return load(context);
    }

    /** Settings for a preview of the theme: the current settings with preview mode on. */
    public static SettingsValues forTheme(final Context context, final KeyboardTheme theme) {
        return create(context, currentLocale(context), true);
    }

    public final void putCustomSubtype(final ArrayList subtypes) {
        // Replaces enabledSubtypes with the given list and stores the set of their locale strings,
        // so duplicates collapse: two subtypes with locale "vi" store one entry. An element that
        // is not an InputMethodSubtype throws ClassCastException.
        enabledSubtypes = new ArrayList<>();
        final HashSet<String> locales = new HashSet<>();
        for (final Object subtype : subtypes) {
            enabledSubtypes.add((InputMethodSubtype) subtype);
            locales.add(((InputMethodSubtype) subtype).getLocale());
        }
        prefs.edit().putStringSet("enabled_subtypes", locales).apply();
    }

    // -- locale of the app's own screens --

    public static void applyLocale(final Context context) {
        // applyLocale, applyToActivity, setupActivity and updateLocaleIfChanged all call
        // applyUserLocale, so each changes the locale only when the saved one differs.
        applyUserLocale(context);
    }

    public static void applyToActivity(final Context context) {
        applyUserLocale(context);
    }

    public static void setupActivity(final Context context) {
        applyUserLocale(context);
    }

    public static void updateLocaleIfChanged(final Context context) {
        applyUserLocale(context);
    }

    public static Locale getUiLocale(final Context context, final SharedPreferences prefs) {
        return getUserLocale(context, prefs);
    }

    /** The settings language when none is stored: Vietnamese on a Vietnamese device, else English. */
    public static String getDefaultLanguageCode(final Context context) {
        final Locale system = context.getResources().getConfiguration().locale;
        // A null system locale gives "en".
        return system != null && "vi".equals(system.getLanguage()) ? "vi" : "en";
    }

    public static String getDefaultLanguage(final Context context) {
        return getDefaultLanguageCode(context);
    }

    public static String getDefaultUserSettingsLanguage(final Context context) {
        return getDefaultLanguageCode(context);
    }

    /** Region and language settings exist only from Android 7 (per-app locales of the system). */
    public static boolean isRegionAndLanguageSupported(final Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    // -- themes --

    public static KeyboardTheme getCurrentTheme(final Context context, final SharedPreferences prefs) {
        return getTheme(context, prefs);
    }

    public static String getKeyboardThemeKey(final Context context, final SharedPreferences prefs) {
        // Returns the code after loadThemeId's fallbacks, so a missing theme yields the default
        // name.
        return loadThemeId(context, prefs).themeValue;
    }

    /** The per-theme suffix of the key size preferences. */
    public static KeyboardTheme$ThemeId getKeyboardProfile(final Context context, final SharedPreferences prefs) {
        return loadThemeId(context, prefs);
    }

    // -- key sounds (R.array.keyboard_sounds_values / keyboard_sounds) --

    public static int getSoundSetIndex(final Resources res, final String name) {
        // Returns 0 both for the first entry and for an unknown name.
        final String[] values = res.getStringArray(R.array.keyboard_sounds_values);
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.equals(values[i], name)) return i;
        }
        return 0;
    }

    public static int getKeypressSoundSetIndex(final Resources res, final String name) {
        return getSoundSetIndex(res, name);
    }

    public static int getKeypressSoundIndex(final Resources res, final String name) {
        return getSoundSetIndex(res, name);
    }

    public static int getSoundIndex(final Resources res, final String name) {
        return getSoundSetIndex(res, name);
    }

    public static int getPreferenceIndex(final Resources res, final String name) {
        return getSoundSetIndex(res, name);
    }

    public static String getSoundSetName(final Resources res, final int index) {
        final String[] values = res.getStringArray(R.array.keyboard_sounds_values);
        // An out-of-range index falls back to the first value, or to "" when the array is empty.
        return index >= 0 && index < values.length ? values[index] : values.length > 0 ? values[0] : "";
    }

    public static String getKeypressSoundLabel(final Resources res, final int index) {
        final String[] labels = res.getStringArray(R.array.keyboard_sounds);
        // An out-of-range index gives "" here, unlike getSoundSetName.
        return index >= 0 && index < labels.length ? labels[index] : "";
    }

    public static String getKeypressSoundName(final Context context, final SharedPreferences prefs) {
        return getKeyboardSound(context, prefs);
    }

    public static String getKeypressSoundSetName(final Context context, final SharedPreferences prefs) {
        return getKeyboardSound(context, prefs);
    }

    public static String getKeyboardSoundName(final Context context, final SharedPreferences prefs) {
        return getKeyboardSound(context, prefs);
    }

    // -- defaults and per-theme values of the settings screens --

    public static int getDefaultKeypressSoundVolume(final Resources res) {
        // Same percent conversion as the fallback in getKeypressSoundVolume; for example 0.5f
        // gives 50.
        final float volume = Float.parseFloat(ResourceUtils.getDeviceOverrideValue(res, "-1.0f", 2130903091));
        return volume >= 0f ? (int) (volume * 100f) : -1;
    }

    public static int getDefaultVibrationDuration(final Resources res) {
        return Integer.parseInt(ResourceUtils.getDeviceOverrideValue(res, "-1", R.array.config_new_vibration_duration));
    }

    public static int getVibrationDuration(final SharedPreferences prefs, final Resources res) {
        // Any negative stored duration takes the device default, as in the constructor.
        final int duration = prefs.getInt("pref_new_vibration_duration_settings", -1);
        return duration >= 0 ? duration : getDefaultVibrationDuration(res);
    }

    public static int getDefaultLongPressTimeout(final Resources res) {
        return res.getInteger(R.integer.config_default_longpress_key_timeout);
    }

    public static int getLongPressTimeout(final SharedPreferences prefs, final Resources res) {
        // Unlike the constructor, a stored negative value is returned as it is. The resource
        // default applies only when the key is missing.
        return prefs.getInt("pref_key_longpress_timeout", getDefaultLongPressTimeout(res));
    }

    public static int getLongpressTimeout(final SharedPreferences prefs, final Resources res) {
        return getLongPressTimeout(prefs, res);
    }

    public static boolean isKeyPreviewPopupEnabled(final SharedPreferences prefs, final Resources res) {
        // Same rule as popupOn in the public constructor: the resource switch decides whether the
        // user preference counts at all.
        return res.getBoolean(R.bool.config_enable_preview_popup)
                ? prefs.getBoolean("popup_on", res.getBoolean(R.bool.config_preview_popup_on))
                : res.getBoolean(R.bool.config_preview_popup_on);
    }

    public static int getDefaultKeyWidthIncrease(final Resources res) {
        return 0;
    }

    public static int getDefaultKeyHeightIncrease(final Resources res) {
        return 0;
    }

    public static int getDefaultKeyTextSize(final Resources res) {
        return 0;
    }

    public static float getDefaultSplitKeyboardScale(final Resources res) {
        return 1f;
    }

    /** An int preference, or the default when missing or -1. */
    public static int getIntOrDefault(final String key, final SharedPreferences prefs, final Resources res) {
        final int value = prefs.getInt(key, -1);
        // Only -1 is treated as missing here, so other negative values are returned as they are.
        return value != -1 ? value : 0;
    }

    public static int getKeyWidthIncrease(final String key, final SharedPreferences prefs, final Resources res) {
        final int value = prefs.getInt(key, -1);
        return value != -1 ? value : getDefaultKeyWidthIncrease(res);
    }

    public static int getKeyHeightIncrease(final String key, final SharedPreferences prefs, final Resources res) {
        final int value = prefs.getInt(key, -1);
        return value != -1 ? value : getDefaultKeyHeightIncrease(res);
    }

    public static int getKeyTextSize(final String key, final SharedPreferences prefs, final Resources res) {
        final int value = prefs.getInt(key, -1);
        return value != -1 ? value : getDefaultKeyTextSize(res);
    }

    public static int getKeyTextSizeAdjust(final String key, final SharedPreferences prefs, final Resources res) {
        return getKeyTextSize(key, prefs, res);
    }

    public static float getSplitKeyboardScale(final String key, final SharedPreferences prefs, final Resources res) {
        final float value = prefs.getFloat(key, -1f);
        // A stored zero or negative float gives the default 1.
        return value > 0f ? value : getDefaultSplitKeyboardScale(res);
    }

    /** Number row: "0" hidden, "1" shown; shown by default on tall screens. */
    public static String getDefaultNumberRowMode(final SharedPreferences prefs, final Context context) {
        // Example: with nothing stored, screenHeightDp 700 gives "1" and 500 gives "0".
        return prefs.getString("pref_number_row_mode",
                context.getResources().getConfiguration().screenHeightDp >= 640 ? "1" : "0");
    }

    public static String getDefaultShowSuggestionsMode(final Context context) {
        return context.getString(R.string.pref_toolbox_always_value);
    }

    /** The layout screen calls this as it closes (-1); nothing is kept: isFkStatusActive reads the keyboard's mode. */
    public static void setCachedIndex(final int index) {
    }

    /** The layout screen's floating keyboard box: whether the keyboard floats (status 1) or not (status 0). */
    public static boolean isFkStatusActive(final int status) {
        // Compares the current floating state, as 1 or 0, with the box's status.
        return (isFloatingKeyboard() ? 1 : 0) == status;
    }

    /**
     * The layout screen's floating keyboard box and one-hand list (fk_status, one_hand_mode) set the keyboard's mode
     * as migrateKeyboardMode reads them: the box, when ticked, wins over the list.
     */
    public static void followLayoutScreenModes(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("fk_status", false)) {
            setKeyboardMode(context, KEYBOARD_MODE_FLOATING);
        } else {
            // one_hand_mode defaults to "0" here, so with nothing stored the mode becomes normal.
            // migrateKeyboardMode instead treats a missing value as -1 and detects the mode from
            // the device list.
            setOneHandMode(context, Integer.parseInt(prefs.getString(PREF_DEVICE_ONE_HAND_MODE, "0")));
        }
    }

    // -- keyboard geometry: floating, one-handed and raised keyboards --

    public static boolean isFloatingMode(final int orientation) {
        return isFloatingKeyboard(orientation);
    }

    public static void setFloatingKeyboard(final Context context, final boolean floating) {
        // Unticking floating always returns to the normal mode, even if one-hand was set before.
        setKeyboardMode(context, floating ? KEYBOARD_MODE_FLOATING : KEYBOARD_MODE_NORMAL);
    }

    public static int getFloatingOffset(final Context context) {
        return getFloatingLeftMargin();
    }

    /** Whether the keyboard is one-handed (either side). */
    public static boolean isOneHandModeActive() {
        return isKeyboardModeOne();
    }

    public static boolean isOneHandForKeyboard(final int orientation) {
        return isKeyboardResized(orientation);
    }

    /**
     * The one-hand mode as the layout screen's list stores it (one_hand_mode: 0 off, 1 the keyboard at the right, 2 at
     * the left), taken by the keyboard as migrateKeyboardMode takes that value.
     */
    public static void setOneHandMode(final Context context, final int mode) {
        // Persists the list value first, then maps 2 to status 1, 1 to status 0, and anything else
        // to the normal mode. The status setter also switches the keyboard mode to one-hand.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_DEVICE_ONE_HAND_MODE, String.valueOf(mode)).apply();
        if (mode == 2) {
            setOneHandModeStatus(context, 1);
        } else if (mode == 1) {
            setOneHandModeStatus(context, 0);
        } else {
            setKeyboardMode(context, KEYBOARD_MODE_NORMAL);
        }
    }

    public static boolean isOneHandRight() {
        // Reads only the side status, not whether one-hand mode is active.
        return oneHandModeStatus == 0;
    }

    public static int getOneHandSide() {
        return oneHandModeStatus;
    }

    public static void setHighKeyboardBottomMargin(final Context context, final int margin) {
        // Only persists the value; getHighKeyboardMargin clamps it when it is read.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("high_keyboard_margin", margin).apply();
    }

    /**
     * Static bottom margin, loaded by the public constructor from keyboard_bottom_margin and
     * changed by setKeyboardBottomMargin.
     */
    private static int keyboardBottomMargin = 0;

    public static boolean hasKeyboardBottomMargin() {
        return keyboardBottomMargin > 0;
    }

    public static int getKeyboardBottomMargin() {
        return keyboardBottomMargin;
    }

    public static void setKeyboardBottomMargin(final Context context, final int margin) {
        keyboardBottomMargin = margin;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("keyboard_bottom_margin", margin).apply();
    }

    public static boolean hasBottomOffset() {
        // The high mode alone reports a bottom offset, in either orientation.
        return keyboardMode == KEYBOARD_MODE_HIGH;
    }

    public static int getBottomOffset() {
        return keyboardBottomMargin;
    }

    public static boolean hasBottomPadding(final int orientation) {
        return keyboardMode == KEYBOARD_MODE_HIGH && orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Navigation-bar space under the keyboard on edge-to-edge systems (Android 15). */
    public static boolean hasSystemBottomPadding() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    public static int getSystemBottomPadding() {
        // Looks up the platform's navigation_bar_height dimension by name, and gives 0 when the
        // identifier is not found.
        final Resources res = Resources.getSystem();
        final int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isPortraitSplitMode() {
        return isSplitModeThree(Configuration.ORIENTATION_PORTRAIT);
    }

    public static boolean isLandscapeSplitMode() {
        // False when no shared instance exists.
        final SettingsValues values = getInstance();
        return values != null && values.splitLandscape;
    }

    public final boolean isSplitLayoutEnabled(final int orientation) {
        // Reads the split preference for the given orientation from this instance.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? splitLandscape : splitPortrait;
    }

    public static boolean isLandscapeMode(final int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Note panels use their compact mode in landscape. */
    public static int getNoteMode(final int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public static boolean isNightMode(final int orientation) {
        // Reads the UI mode from the shared instance's application context, and gives false when
        // there is no shared instance.
        final Context context = getInstance() != null ? getInstance().appContext : null;
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    // -- heights and scales, relative to the standard keyboard height (1.0) --

    public static float getHeightScale(final int orientation) {
        // The scale helpers below all return getKeyboardScale, so landscape is always 1.
        return getKeyboardScale(orientation);
    }

    public static float getKeyboardHeightScale(final int orientation) {
        return getKeyboardScale(orientation);
    }

    public static float getScaleRatio(final int orientation) {
        return getKeyboardScale(orientation);
    }

    public static float getZoomRatio(final int orientation) {
        return getKeyboardScale(orientation);
    }

    public static float getKeypressScale(final int orientation) {
        return getKeyboardScale(orientation);
    }

    public static float getSuggestionScale(final int orientation) {
        // Never above 1, even when the keyboard scale is larger.
        return Math.min(1f, getKeyboardScale(orientation));
    }

    public static boolean isKeyboardHeightScaled(final int orientation) {
        return getKeyboardScale(orientation) != 1f;
    }

    public final boolean isHeightScaled(final int orientation) {
        return isKeyboardHeightScaled(orientation);
    }

    public static boolean isCompactSuggestionMode(final int orientation) {
        // Landscape scale is always 1 in getKeyboardScale, so the height-scaled test fails there
        // and this returns false.
        return orientation == Configuration.ORIENTATION_LANDSCAPE && isKeyboardHeightScaled(orientation);
    }

    public static int getKeyboardHeightFor(final int orientation) {
        // Returns 100 without a shared instance, matching the fallback in getKeyboardHeight.
        final SettingsValues values = getInstance();
        if (values == null) return 100;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? values.landscapeKeyboardHeight : values.portraitKeyboardHeight;
    }

    public final int getKeyboardHeightPercent() {
        return getCurrentKeyboardHeight();
    }

    public final int getKeyboardHeightSetting() {
        return getCurrentKeyboardHeight();
    }

    public final boolean isExtraRowEnabled(final int orientation) {
        // Any visibility other than never enables the extra row, whatever the orientation.
        return numberRowVisibility != R.string.show_number_row_never_value;
    }

    public final float getExtraRowHeightScale(final int orientation) {
        // 0.8 whenever the extra row is enabled, and 0 otherwise.
        return isExtraRowEnabled(orientation) ? 0.8f : 0f;
    }

    public final boolean useTallEmojiKeys(final int orientation) {
        // True in portrait when the keyboard height scale is exactly 1.
        return orientation == Configuration.ORIENTATION_PORTRAIT && !isKeyboardHeightScaled(orientation);
    }

    public final boolean isAccentHintEnabled() {
        return moreHintNumber;
    }

    public final boolean isVerticalNavigationEnabled() {
        return navigationKeysVisible;
    }
}

