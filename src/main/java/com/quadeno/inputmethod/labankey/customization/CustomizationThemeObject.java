/*
 * Builds a keyboard theme from a CustomizationInfo and answers the keyboard's lookups of
 * drawables, colors, integers and strings by name, passing any name it does not handle to
 * ExternalThemeObject. The constructor takes one of two paths. With a preset style, key
 * backgrounds and preview backgrounds come from the resource ids in themeStyleMaps. Otherwise it
 * builds key backgrounds from the info's colors through CustomizationFactory. The constructor
 * creates the key, preview, more-keys and slider drawables once and reuses them. The keyboard
 * background is built on the first request and cached, while icons and strip backgrounds are built
 * fresh, already tinted, on every call.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.quadeno.inputmethod.drawable.CropInsideBitmapDrawable;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.model.ExternalThemeObject;
import com.quadeno.inputmethod.labankey.themestore.utils.BitmapUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class CustomizationThemeObject extends ExternalThemeObject {
    /**
     * Keyed by preset style name. Each inner map mixes drawable ids (btn_all_in_one, feedback_bg),
     * ARGB colors (txt_color, feedback_txt_color) and a gap value (btn_gap_size) in one Integer
     * map, so the key decides how a value is read. It is filled once in the static block below.
     */
    public static HashMap<String, HashMap<String, Integer>> themeStyleMaps = new HashMap<String, HashMap<String, Integer>>();
    public static String customizationPackageName;
    /**
     * Parallel to styleResIds: the same index names a style and its key border drawable, so both
     * arrays must keep the same order and length (ten each).
     */
    public static String[] styleNames = new String[] {
            "simple_1", "simple_2", "simple_3", "simple_4", "simple_5", "simple_6", "gloss", "gloss_dark", "shadowed", "tuxedo",
    };
    public static int[] styleResIds = new int[] {
            R.drawable.simple_1_key_border,
            R.drawable.simple_2_key_border,
            R.drawable.simple_3_key_border,
            R.drawable.simple_4_key_border,
            R.drawable.simple_5_key_border,
            R.drawable.simple_6_key_border,
            R.drawable.glossy_key_border,
            R.drawable.glossy_dark_key_border,
            R.drawable.shadowed_key_border,
            R.drawable.tuxedo_key_border,
    };
    private static HashMap<String, Integer> defaultKeyIcons;
    private static HashMap<String, Integer> navigationAboveIcons;
    private static HashMap<String, Integer> actionKeyIcons;
    private static HashMap<String, Integer> actionKeyPressedIcons;
    private static HashMap<String, Integer> alternateKeyIcons;
    /**
     * Read once at class load from the system display metrics, then used to turn dp sizes into
     * pixels for padding, stroke widths and corner radii.
     */
    private static float density = Resources.getSystem().getDisplayMetrics().density;
    private final Context context;

    static {
        defaultKeyIcons = new HashMap<String, Integer>();
        defaultKeyIcons.put("shift_key", R.drawable.sym_keyboard_shift);
        defaultKeyIcons.put("shift_key_shifted", R.drawable.ic_caps_on);
        defaultKeyIcons.put("shift_key_shifted_lock", R.drawable.sym_keyboard_shift_locked);
        defaultKeyIcons.put("delete_key", R.drawable.sym_keyboard_delete);
        defaultKeyIcons.put("emoji_hint", R.drawable.emoji_key_hint);
        defaultKeyIcons.put("emoji_key_on_key", R.drawable.sym_keyboard_emoji);
        defaultKeyIcons.put("enter_key", R.drawable.sym_keyboard_return);
        defaultKeyIcons.put("search_key", R.drawable.sym_keyboard_search);
        defaultKeyIcons.put("tab_key", R.drawable.sym_keyboard_tab);
        defaultKeyIcons.put("shortcut_for_label", R.drawable.sym_keyboard_shortcut);
        defaultKeyIcons.put("shortcut_key_on_key", R.drawable.sym_keyboard_shortcut);
        defaultKeyIcons.put("shortcut_smile", R.drawable.sym_keyboard_smile);
        defaultKeyIcons.put("space_key_for_number_layout", R.drawable.sym_keyboard_space_number_layout);
        defaultKeyIcons.put("shortcut_key_disabled", R.drawable.sym_keyboard_shortcut_disabled);
        defaultKeyIcons.put("tab_key_preview", R.drawable.sym_keyboard_tab_preview);
        defaultKeyIcons.put("language_switch_key", R.drawable.sym_keyboard_language_switch);
        defaultKeyIcons.put("hide_keyboard_key", R.drawable.sym_keyboard_hide);
        defaultKeyIcons.put("navigation_up_on_main_below", R.drawable.caccomodation_arrow_up);
        defaultKeyIcons.put("navigation_down_on_main_below", R.drawable.caccomodation_arrow_down);
        defaultKeyIcons.put("navigation_left_on_main_below", R.drawable.caccomodation_arrow_left);
        defaultKeyIcons.put("navigation_right_on_main_below", R.drawable.caccomodation_arrow_right);

        navigationAboveIcons = new HashMap<String, Integer>();
        navigationAboveIcons.put("navigation_up_on_main_above", R.drawable.caccomodation_arrow_up);
        navigationAboveIcons.put("navigation_down_on_main_above", R.drawable.caccomodation_arrow_down);
        navigationAboveIcons.put("navigation_left_on_main_above", R.drawable.caccomodation_arrow_left);
        navigationAboveIcons.put("navigation_right_on_main_above", R.drawable.caccomodation_arrow_right);

        actionKeyIcons = new HashMap<String, Integer>();
        actionKeyIcons.put("navigation_key", R.drawable.sym_keyboard_navigation);
        actionKeyIcons.put("emoji_key", R.drawable.sym_keyboard_emoji);
        actionKeyIcons.put("shortcut_key", R.drawable.sym_keyboard_theme);
        actionKeyIcons.put("settings_key", R.drawable.sym_keyboard_settings);
        actionKeyIcons.put("one_hand_mode", R.drawable.sym_keyboard_one_hand_mode);
        actionKeyIcons.put("emoji_more_key", R.drawable.sym_keyboard_emoji);
        actionKeyIcons.put("shortcut_for_label", R.drawable.sym_keyboard_shortcut);

        actionKeyPressedIcons = new HashMap<String, Integer>();
        actionKeyPressedIcons.put("navigation_key_pressed", R.drawable.sym_keyboard_navigation);
        actionKeyPressedIcons.put("emoji_key_pressed", R.drawable.sym_keyboard_emoji);
        actionKeyPressedIcons.put("shortcut_key_pressed", R.drawable.sym_keyboard_theme);
        actionKeyPressedIcons.put("settings_key_pressed", R.drawable.sym_keyboard_settings);
        actionKeyPressedIcons.put("one_hand_mode_pressed", R.drawable.sym_keyboard_one_hand_mode);
        actionKeyPressedIcons.put("emoji_more_key_pressed", R.drawable.sym_keyboard_emoji);
        actionKeyPressedIcons.put("shortcut_key_on_key", R.drawable.sym_keyboard_shortcut);

        alternateKeyIcons = new HashMap<String, Integer>();
        alternateKeyIcons.put("shift_key", R.drawable.sym_keyboard_shift);
        alternateKeyIcons.put("shift_key_shifted", R.drawable.ic_caps_on);
        alternateKeyIcons.put("shift_key_shifted_lock", R.drawable.sym_keyboard_shift_locked);
        alternateKeyIcons.put("delete_key", R.drawable.sym_keyboard_delete);
        alternateKeyIcons.put("emoji_hint", R.drawable.emoji_key_hint_alt);
        alternateKeyIcons.put("emoji_key_on_key", R.drawable.sym_keyboard_emoji);
        alternateKeyIcons.put("enter_key", R.drawable.sym_keyboard_return_for_gingerbread);
        alternateKeyIcons.put("search_key", R.drawable.sym_keyboard_search);
        alternateKeyIcons.put("tab_key", R.drawable.sym_keyboard_tab);
        alternateKeyIcons.put("shortcut_for_label", R.drawable.sym_keyboard_shortcut_alt);
        alternateKeyIcons.put("shortcut_key_on_key", R.drawable.sym_keyboard_shortcut_alt);
        alternateKeyIcons.put("shortcut_smile", R.drawable.sym_keyboard_smile_alt);
        alternateKeyIcons.put("space_key_for_number_layout", R.drawable.sym_keyboard_space_alt);
        alternateKeyIcons.put("shortcut_key_disabled", R.drawable.sym_keyboard_shortcut_disabled);
        alternateKeyIcons.put("tab_key_preview", R.drawable.sym_keyboard_tab_preview);
        alternateKeyIcons.put("language_switch_key", R.drawable.sym_keyboard_language_switch_alt);
        alternateKeyIcons.put("hide_keyboard_key", R.drawable.sym_keyboard_hide_alt);
        alternateKeyIcons.put("navigation_up_on_main_below", R.drawable.caccomodation_arrow_up_for_black);
        alternateKeyIcons.put("navigation_down_on_main_below", R.drawable.caccomodation_arrow_down_for_black);
        alternateKeyIcons.put("navigation_left_on_main_below", R.drawable.caccomodation_arrow_left_for_black);
        alternateKeyIcons.put("navigation_right_on_main_below", R.drawable.caccomodation_arrow_right_for_black);

        // Built through newStyleMap so it starts with the default feedback_bg. It then gets its
        // own border, a white key text, a gap value that getThemeInt turns into a gap percentage,
        // and a dark preview text color.
        HashMap<String, Integer> style1Map = newStyleMap();
        style1Map.put("btn_all_in_one", R.drawable.simple_1_key_border);
        style1Map.put("txt_color", Color.WHITE);
        style1Map.put("btn_gap_size", 80);
        style1Map.put("feedback_txt_color", 0xFF333333);
        themeStyleMaps.put("simple_1", style1Map);

        HashMap<String, Integer> style2Map = newStyleMap();
        style2Map.put("btn_all_in_one", R.drawable.simple_2_key_border);
        style2Map.put("txt_color", Color.WHITE);
        style2Map.put("btn_gap_size", 80);
        style2Map.put("feedback_txt_color", 0xFF333333);
        themeStyleMaps.put("simple_2", style2Map);

        HashMap<String, Integer> style3Map = newStyleMap();
        style3Map.put("btn_all_in_one", R.drawable.simple_3_key_border);
        style3Map.put("txt_color", Color.WHITE);
        style3Map.put("btn_gap_size", 100);
        style3Map.put("feedback_txt_color", 0xFF333333);
        themeStyleMaps.put("simple_3", style3Map);

        HashMap<String, Integer> style4Map = newStyleMap();
        style4Map.put("btn_all_in_one", R.drawable.simple_4_key_border);
        style4Map.put("txt_color", Color.WHITE);
        style4Map.put("btn_gap_size", 70);
        style4Map.put("feedback_txt_color", 0xFF333333);
        themeStyleMaps.put("simple_4", style4Map);

        HashMap<String, Integer> style5Map = newStyleMap();
        style5Map.put("btn_all_in_one", R.drawable.simple_5_key_border);
        style5Map.put("txt_color", Color.WHITE);
        style5Map.put("btn_gap_size", 70);
        style5Map.put("feedback_txt_color", 0xFF333333);
        themeStyleMaps.put("simple_5", style5Map);

        HashMap<String, Integer> style6Map = newStyleMap();
        style6Map.put("btn_all_in_one", R.drawable.simple_6_key_border);
        style6Map.put("txt_color", Color.WHITE);
        style6Map.put("btn_gap_size", 70);
        style6Map.put("feedback_txt_color", 0xFF333333);
        themeStyleMaps.put("simple_6", style6Map);

        HashMap<String, Integer> styleGlossMap = newStyleMap();
        styleGlossMap.put("btn_all_in_one", R.drawable.glossy_key_border);
        styleGlossMap.put("txt_color", Color.WHITE);
        // A gap of 0 gives 100 - 0 = 100 in getThemeInt, the same value as a custom theme.
        styleGlossMap.put("btn_gap_size", 0);
        styleGlossMap.put("feedback_txt_color", 0xFF333333);
        themeStyleMaps.put("gloss", styleGlossMap);

        HashMap<String, Integer> styleGlossDarkMap = newStyleMap();
        styleGlossDarkMap.put("btn_all_in_one", R.drawable.glossy_dark_key_border);
        styleGlossDarkMap.put("txt_color", Color.WHITE);
        styleGlossDarkMap.put("btn_gap_size", 0);
        styleGlossDarkMap.put("feedback_txt_color", 0xFF333333);
        themeStyleMaps.put("gloss_dark", styleGlossDarkMap);

        HashMap<String, Integer> styleShadowedMap = newStyleMap();
        styleShadowedMap.put("btn_all_in_one", R.drawable.shadowed_key_border);
        styleShadowedMap.put("txt_color", Color.WHITE);
        styleShadowedMap.put("btn_gap_size", 20);
        styleShadowedMap.put("feedback_txt_color", 0xFF333333);
        themeStyleMaps.put("shadowed", styleShadowedMap);

        // Built as a plain map, not through newStyleMap, so that its own preview background goes
        // in as feedback_bg and its preview text is white instead of dark.
        HashMap<String, Integer> styleTuxedoMap = new HashMap<String, Integer>();
        styleTuxedoMap.put("btn_all_in_one", R.drawable.tuxedo_key_border);
        styleTuxedoMap.put("feedback_bg", R.drawable.tuxedo_alphabet_preview_bg);
        styleTuxedoMap.put("txt_color", Color.WHITE);
        styleTuxedoMap.put("btn_gap_size", 50);
        styleTuxedoMap.put("feedback_txt_color", Color.WHITE);
        themeStyleMaps.put("tuxedo", styleTuxedoMap);

        customizationPackageName = "com.quadeno.inputmethod.labankeyCustomization";
    }

    private CustomizationInfo info;
    private Drawable keyPreviewDrawable;
    private Drawable moreKeysKeyDrawable;
    private Drawable subtypeSliderDrawable;
    private Drawable keyboardBackgroundDrawable;
    private Drawable keyBackgroundDrawable;

    /**
     * Every preset map made here already holds the shared alphabet preview background under
     * feedback_bg. Because the constructor reads feedback_bg for every preset, a style map must
     * not be left without it.
     */
    private static HashMap<String, Integer> newStyleMap() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("feedback_bg", R.drawable.alphabet_preview_bg);
        return map;
    }

    /**
     * The caller's info goes into a new CustomizationInfo instance. The preset branch writes
     * keyTextColor and suggestionTextColor, and those writes land on this theme's own object, not
     * on the argument.
     */
    public CustomizationThemeObject(Context context, CustomizationInfo customizationInfo) {
        super("Custom", R.string.theme_name_custom, new ArrayList<>(), context.getResources(), "com.quadeno.inputmethod.labankey", 20010104);
        this.context = context;
        info = new CustomizationInfo(customizationInfo);
        // Preset path: backgrounds come from resources. The custom path below draws every key
        // state from the info's colors, border width, corner radius and shadow size.
        if (info.usePresetStyle) {
            HashMap<String, Integer> map = getStyleMap(info.presetStyleName);
            // Every map in the static block holds btn_all_in_one, so the ready-made border
            // drawable is the normal result. The per-state path needs every key it reads below to
            // be present, because each get result is unboxed into an int resource id.
            if (map.containsKey("btn_all_in_one")) {
                keyBackgroundDrawable = resources.getDrawable(map.get("btn_all_in_one"));
            } else {
                float rowScale = getRowScale();
                ButtonBgStateListDrawable stateListDrawable = new ButtonBgStateListDrawable();
                // Padding is rowScale dp on every side. For example, keyGap 8 gives (20 - 8) / 4 =
                // 3.0, and at density 2 the padding is 6 px.
                stateListDrawable.setUniformPadding((int) (rowScale * density));
                // A StateListDrawable uses the first entry whose state set matches, so the more
                // specific sets (pressed + checkable + checked) must come before the broader ones,
                // and the empty array must stay last as the catch-all.
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_checkable, android.R.attr.state_checked},
                        resources.getDrawable(map.get("btn_bg_action_pressed")).mutate());
                stateListDrawable.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_checked},
                        resources.getDrawable(map.get("btn_bg_action_normal")));
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_checkable},
                        resources.getDrawable(map.get("btn_bg_action_pressed")));
                stateListDrawable.addState(new int[]{android.R.attr.state_checkable},
                        resources.getDrawable(map.get("btn_bg_action_normal")));
                stateListDrawable.addState(new int[]{android.R.attr.state_single, android.R.attr.state_pressed},
                        resources.getDrawable(map.get("btn_bg_action_pressed")));
                stateListDrawable.addState(new int[]{android.R.attr.state_single},
                        resources.getDrawable(map.get("btn_bg_action_normal")));
                stateListDrawable.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
                        resources.getDrawable(map.get("btn_bg_action_pressed")));
                stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                        resources.getDrawable(map.get("btn_bg_action_normal")));
                stateListDrawable.addState(new int[]{android.R.attr.state_active, android.R.attr.state_pressed},
                        resources.getDrawable(map.get("btn_bg_action_pressed")));
                stateListDrawable.addState(new int[]{android.R.attr.state_active},
                        resources.getDrawable(map.get("btn_bg_action_normal")));
                stateListDrawable.addState(new int[]{android.R.attr.state_expanded, android.R.attr.state_pressed},
                        resources.getDrawable(map.get("btn_space_bg_pressed_tuxedo")));
                stateListDrawable.addState(new int[]{android.R.attr.state_expanded},
                        resources.getDrawable(map.get("btn_space_bg_tuxedo")));
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                        resources.getDrawable(map.get("btn_abc_pressed_bubble")));
                // Keys in state_empty draw as fully transparent. This entry has to come before the
                // catch-all, or the catch-all would match first.
                stateListDrawable.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.TRANSPARENT));
                stateListDrawable.addState(new int[0], resources.getDrawable(map.get("btn_abc_normal_bubble")));
                keyBackgroundDrawable = stateListDrawable;
            }
            // getStyleMap falls back to simple_1, so an unknown presetStyleName still gets a
            // preview background.
            keyPreviewDrawable = resources.getDrawable(getStyleMap(info.presetStyleName).get("feedback_bg"));
            // When preset text color is on, the style's txt_color replaces the user's key text
            // color. In either case the suggestion text then takes the same value as the key text.
            if (info.usePresetTextColor) {
                info.keyTextColor = getStyleMap(info.presetStyleName).get("txt_color");
            }
            info.suggestionTextColor = info.keyTextColor;
        } else {
            // A local alias for the same info object that this.info refers to.
            CustomizationInfo info = this.info;
            float rowScale = getRowScale();
            int borderWidth = info.keyBorderWidth;
            // The stored corner radius is halved before use. For example, keyCornerRadius 10 gives
            // a 5 dp radius once createButtonDrawable applies density.
            float cornerRadius = info.keyCornerRadius / 2.0f;
            ButtonBgStateListDrawable stateListDrawable = new ButtonBgStateListDrawable();
            stateListDrawable.setUniformPadding((int) (density * rowScale));
            Drawable drawable;
            // Action keys (checkable, single, selected, active) get a normal look with
            // actionKeyColor and a shadow. Their pressed look is a lighter or more opaque variant
            // with no shadow, built by adjustColorAlpha. The base color passed to it is the plain
            // background color, or 0 when an image URI is set.
            if (this.info.useActionKeyStyle) {
                float edgeSize = info.keyCornerRadius / 2.0f;
                int buttonColorOn = info.actionKeyColor;
                int stateOnEdgeColor = info.actionKeyBorderColor;
                float shadowSize = this.info.keyShadowSize;
                Drawable keyButtonCheckedDrawable = createButtonDrawable(buttonColorOn, rowScale, borderWidth, stateOnEdgeColor, edgeSize, shadowSize);
                drawable = createButtonDrawable(adjustColorAlpha(TextUtils.isEmpty(info.backgroundImageUri) ? info.backgroundColor : 0, info.actionKeyColor), rowScale, borderWidth, info.actionKeyBorderColor, edgeSize, 0);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_checkable, android.R.attr.state_checked}, drawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_checked}, keyButtonCheckedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_checkable}, drawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_checkable}, keyButtonCheckedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_single, android.R.attr.state_pressed}, drawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_single}, keyButtonCheckedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, drawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, keyButtonCheckedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_active, android.R.attr.state_pressed}, drawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_active}, keyButtonCheckedDrawable);
                // With the space style on, the expanded (space key) states are added by the block
                // below, with space colors, instead of reusing the action drawables.
                if (!this.info.useSpaceKeyStyle) {
                    stateListDrawable.addState(new int[]{android.R.attr.state_expanded, android.R.attr.state_pressed}, drawable);
                    stateListDrawable.addState(new int[]{android.R.attr.state_expanded}, keyButtonCheckedDrawable);
                }
            }
            // Space key states: the pressed variant comes from adjustColorAlpha with no shadow,
            // and the normal one uses spaceKeyColor with the key shadow. Both are added before the
            // plain pressed and catch-all entries, so they win for expanded keys.
            if (this.info.useSpaceKeyStyle) {
                float edgeRadius = info.keyCornerRadius / 2.0f;
                int buttonColor = adjustColorAlpha(TextUtils.isEmpty(info.backgroundImageUri) ? info.backgroundColor : 0, info.spaceKeyColor);
                int edgeColor = info.spaceKeyBorderColor;
                drawable = createButtonDrawable(buttonColor, rowScale, borderWidth, edgeColor, edgeRadius, 0);
                int buttonColor2 = info.spaceKeyColor;
                int edgeColor2 = info.spaceKeyBorderColor;
                float shadowSize2 = this.info.keyShadowSize;
                stateListDrawable.addState(new int[]{android.R.attr.state_expanded, android.R.attr.state_pressed}, drawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_expanded}, createButtonDrawable(buttonColor2, rowScale, borderWidth, edgeColor2, edgeRadius, shadowSize2));
            }

            // Ordinary keys: this pressed variant has no shadow. It is added after every action
            // and space entry so that it only catches keys no earlier state set matched.
            drawable = createButtonDrawable(adjustColorAlpha(TextUtils.isEmpty(info.backgroundImageUri) ? info.backgroundColor : 0, info.keyColor), rowScale, borderWidth, info.keyBorderColor, cornerRadius, 0);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.TRANSPARENT));
            // The catch-all normal key carries the configured shadow size. createButtonDrawable
            // passes that size on without scaling it by density.
            Drawable drawable3 = createButtonDrawable(info.keyColor, rowScale, borderWidth, info.keyBorderColor, cornerRadius, this.info.keyShadowSize);
            stateListDrawable.addState(new int[0], drawable3);
            this.keyBackgroundDrawable = stateListDrawable;


            // mutate gives this drawable its own state, so the multiply filter set with
            // popupBackgroundColor does not tint other users of the same resource.
            keyPreviewDrawable = resources.getDrawable(R.drawable.alphabet_preview_bg_tintable).mutate();
            keyPreviewDrawable.setColorFilter(info.popupBackgroundColor, PorterDuff.Mode.MULTIPLY);
        }

        // Only the pressed state has an entry, so a more-keys key that is not pressed matches
        // nothing and draws no background. When pressed it shows popupTextColor with a 3 dp
        // radius, and getColor then switches that key's text to popupBackgroundColor.
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(info.popupTextColor);
        pressedDrawable.setCornerRadius(3 * density);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        this.moreKeysKeyDrawable = stateListDrawable;

        // Subtype slider background: a 4 dp rounded rectangle filled with the popup background
        // color, built once and shared by every request.
        GradientDrawable sliderDrawable = new GradientDrawable();
        sliderDrawable.setCornerRadius(4 * density);
        sliderDrawable.setColor(info.popupBackgroundColor);
        subtypeSliderDrawable = sliderDrawable;
    }

    /**
     * Handles text size and key gaps from the info and sends every other name to the superclass.
     * The text size gets an offset of 50, so keyTextSize 50 returns 100. Both gap names return 100
     * minus the preset's btn_gap_size: simple_3 (100) gives 0, simple_4 (70) gives 30, gloss (0)
     * gives 100. A custom theme always returns 100.
     */
    @Override
    public final int getThemeInt(final String cursorName, final int defaultValue) {
        switch (cursorName) {
            case "keyTextSizeMultiplier":
                return info.keyTextSize + 50;
            case "decreaseKeyVerticalGapPercentage":
            case "decreaseKeyHorizontalGapPercentage":
                return info.usePresetStyle ? 100 - getStyleMap(info.presetStyleName).get("btn_gap_size") : 100;
            default:
                return super.getThemeInt(cursorName, defaultValue);
        }
    }

    /**
     * Font, sound and background animation come straight from the info, and the popup hint letter
     * is always the empty string. Any other name falls through to the superclass.
     */
    @Override
    public final String getThemeString(final String cursorName) {
        switch (cursorName) {
            case "keyFont":
                return info.keyFont;
            case "keyboardSound":
                return info.keyboardSound;
            case "keyboardBackgroundAnimation":
                return info.backgroundAnimation;
            case "keyPopupHintLetter":
                return "";
        }
        return super.getThemeString(cursorName);
    }

    /**
     * A name with no entry, null included, gets the simple_1 map, so callers never receive null
     * from here. Callers can therefore unbox the entries without a null check, for the keys every
     * shown map defines.
     */
    public static HashMap<String, Integer> getStyleMap(String styleName) {
        if (CustomizationThemeObject.themeStyleMaps.get(styleName) == null)
            return CustomizationThemeObject.themeStyleMaps.get("simple_1");
        return CustomizationThemeObject.themeStyleMaps.get(styleName);
    }

    /**
     * Used for the space bar arrow icons. When the space style is on, they follow keyTextColor for
     * presets and spaceKeyTextColor for custom themes. Otherwise they get the same tint as
     * ordinary key icons. SRC_IN keeps the icon's alpha shape and replaces its color.
     */
    private Drawable tintDrawable(Drawable drawable) {
        if (info.useSpaceKeyStyle) {
            if (info.usePresetStyle) {
                drawable.setColorFilter(info.keyTextColor, PorterDuff.Mode.SRC_IN);
            } else {
                drawable.setColorFilter(info.spaceKeyTextColor, PorterDuff.Mode.SRC_IN);
            }
        } else {
            return tintKeyDrawable(drawable);
        }
        return drawable;
    }

    /**
     * The action key text color is used only by custom themes that turn on the action style.
     * Presets and other custom themes use keyTextColor.
     */
    private Drawable tintKeyDrawable(Drawable drawable) {
        if (info.useActionKeyStyle && !info.usePresetStyle) {
            drawable.setColorFilter(info.actionKeyTextColor, PorterDuff.Mode.SRC_IN);
        } else {
            drawable.setColorFilter(info.keyTextColor, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /**
     * Sets the filter on the given drawable itself, so callers pass a mutated drawable to keep the
     * tint off shared resource state.
     */
    private static Drawable tintDrawableWithColor(Drawable drawable, int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }


    /**
     * Known names are answered in the switch. Any other name is tried against the static icon
     * tables in a fixed order (navigation-above, alternate, action, action-pressed), and the first
     * table holding the name decides the tint. Names in two tables, such as shortcut_for_label,
     * get the alternate entry. If no table matches, the superclass answers.
     */
    @Override
    public final Drawable getDrawable(final String drawableName) {
        switch (drawableName) {
            case "moreKeysKeyBackground":
            case "moreSuggestionsKeyBackground":
                return moreKeysKeyDrawable;
            case "moreKeysBackground":
            case "moreSuggestionsBackground": {
                // A new, mutated drawable on every call, multiplied by popupBackgroundColor.
                Drawable drawable = resources.getDrawable(R.drawable.more_keys_key_bg).mutate();
                drawable.setColorFilter(info.popupBackgroundColor, PorterDuff.Mode.MULTIPLY);
                return drawable;
            }
            case "spaceLeftArrowIcon":
                return tintDrawable(resources.getDrawable(R.drawable.keyboard_space_left_arrow).mutate());
            case "spaceRightArrowIcon":
                return tintDrawable(resources.getDrawable(R.drawable.keyboard_space_right_arrow).mutate());
            case "keyPreviewBackground":
                return keyPreviewDrawable;
            case "keyBackground":
                return keyBackgroundDrawable;
            // The emoji and suggestion bar icons all follow suggestionTextColor. In presets, the
            // constructor has set that to the key text color.
            case "emojiDeleteIcon":
                return tintDrawableWithColor(resources.getDrawable(R.drawable.sym_keyboard_delete).mutate(), info.suggestionTextColor);
            case "emojiAlphabetIcon":
                return tintDrawableWithColor(resources.getDrawable(R.drawable.switch_language_icon_holo).mutate(), info.suggestionTextColor);
            case "suggestionBarToolbarIcon":
                return tintDrawableWithColor(resources.getDrawable(R.drawable.toolbar_icon).mutate(), info.suggestionTextColor);
            case "suggestionBarABCIcon":
                return tintDrawableWithColor(resources.getDrawable(R.drawable.switch_language_icon_holo).mutate(), info.suggestionTextColor);
            case "suggestionEmojiIcon":
                return tintDrawableWithColor(resources.getDrawable(R.drawable.sym_keyboard_emoji_alpha).mutate(), info.suggestionTextColor);
            // Built on the first request and cached for both keyboard and emoji backgrounds. The
            // order of choice is gradient first, then image URI, then a non-zero background color.
            // If none applies, or the image file is not found, the field stays null, so the build
            // is tried again on the next call.
            case "keyboardBackground":
            case "emojiBackground":
                if (keyboardBackgroundDrawable == null) {
                    if (info.useGradientBackground) {
                        keyboardBackgroundDrawable = CustomThemeUtils.createGradientDrawable(info.gradientType, info.gradientColors);
                    } else if (!TextUtils.isEmpty(info.backgroundImageUri)) {
                        try {
                            Uri parse = Uri.parse(info.backgroundImageUri);
                            if ("pattern".equals(parse.getScheme())) {
                                int resId, resIndex = Integer.parseInt(parse.getHost());
                                if (Colors.iconResIds.length <= resIndex) {
                                    resIndex = 0;
                                }
                                resId = Colors.iconResIds[resIndex];

                                BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(resId);
                                drawable.setTileModeX(Shader.TileMode.REPEAT);
                                drawable.setTileModeY(Shader.TileMode.REPEAT);
                                keyboardBackgroundDrawable = drawable;
                            } else {
                                // The image is loaded with the screen width as the target for both
                                // dimensions.
                                int targetSize = Resources.getSystem().getDisplayMetrics().widthPixels;
                                Bitmap bitmap = BitmapUtils.loadScaledBitmap(context, Uri.parse(info.backgroundImageUri), targetSize, targetSize);
                                // A positive dim value becomes the alpha of a black overlay drawn
                                // over the cropped image. With 0 or less, the bitmap is shown
                                // as-is.
                                if (info.backgroundImageDim > 0) {
                                    keyboardBackgroundDrawable = new CropInsideBitmapDrawable(bitmap).withOverlayColor(Colors.withAlpha(0xFF000000, info.backgroundImageDim));
                                } else {
                                    keyboardBackgroundDrawable = new BitmapDrawable(bitmap);
                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (info.backgroundColor != 0) {
                        keyboardBackgroundDrawable = new ColorDrawable(info.backgroundColor);
                    }
                }
                return keyboardBackgroundDrawable;
            case "suggestionsStripBackground":
            case "emojiCategoryIndicatorBackground":
            case "emojiCategoryIndicatorDrawable":
                // A new ColorDrawable on each call. Presets always get a transparent strip, and
                // custom themes use suggestionStripColor.
                return new ColorDrawable(info.usePresetStyle ? Color.TRANSPARENT : info.suggestionStripColor);
            case "subtypeSliderBackground":
                return subtypeSliderDrawable;
        }

        // Navigation arrows above the main keyboard always follow keyTextColor, even when the
        // action style is on.
        if (navigationAboveIcons.containsKey(drawableName)) {
            return tintDrawableWithColor(resources.getDrawable(navigationAboveIcons.get(drawableName)).mutate(), info.keyTextColor);
        }

        if (alternateKeyIcons.containsKey(drawableName)) {
            return tintKeyDrawable(resources.getDrawable(alternateKeyIcons.get(drawableName)).mutate());
        }

        // Action key icons are drawn in popupTextColor. Their pressed entries below use
        // popupBackgroundColor, the inverse pairing used for more-keys keys in the constructor.
        if (actionKeyIcons.containsKey(drawableName)) {
            return tintDrawableWithColor(resources.getDrawable(actionKeyIcons.get(drawableName)).mutate(), info.popupTextColor);
        }

        if (actionKeyPressedIcons.containsKey(drawableName)) {
            return tintDrawableWithColor(resources.getDrawable(actionKeyPressedIcons.get(drawableName)).mutate(), info.popupBackgroundColor);
        }

        return super.getDrawable(drawableName);
    }

    /**
     * Colors the switch returns directly come from the info or from the preset map. Names that
     * break out of the switch get the key text color at three quarters of its alpha. Names the
     * switch does not know at all go to the superclass.
     */
    @Override
    public final int getColor(final String colorName, final int defaultValue) {
        switch (colorName) {
            case "keyPreviewTextColor":
            case "moreKeysKeyTextColor":
            case "moreSuggestionsKeyTextColor":
                // Presets use the style's dark or white preview text, so key previews and popups
                // stay readable on the preset preview background. Custom themes use
                // popupTextColor.
                if (info.usePresetStyle) {
                    return getStyleMap(info.presetStyleName).get("feedback_txt_color");
                }
                return info.popupTextColor;
            case "moreKeysKeyPressedTextColor":
            case "moreSuggestionsKeyPressedTextColor":
                return info.popupBackgroundColor;
            case "spacebarTextColor":
            case "spacebarTextShadowColor":
                // The space bar takes the key text color in presets and the space key text color
                // when the space style is on. If neither applies, it drops into the action key
                // case below and ends up with the same color as action keys.
                if (info.usePresetStyle) {
                    return info.keyTextColor;
                } else if (info.useSpaceKeyStyle) {
                    return info.spaceKeyTextColor;
                }
                // falls through to the action key colors
            case "keyTextDarkColor":
            case "keyTextDarkShadowColor":
            case "keyTextActionColor":
            case "keyShiftedLetterHintActivatedColor":
                // If the theme is neither a preset nor using the action style, this case breaks
                // out of the switch to the final return. For example, key text alpha 255 gives 255
                // * 3 >> 2 = 191.
                if (info.usePresetStyle) {
                    return info.keyTextColor;
                } else if (info.useActionKeyStyle) {
                    return info.actionKeyTextColor;
                }
                break;
            // The hint letter color always goes to the final return, so it is the key text at
            // three quarters of its alpha.
            case "keyHintLetterColor":
                break;
            case "keyTextColor":
            case "keyPressedTextColor":
                return info.keyTextColor;
            case "keyTextInactivatedColor":
            case "keyShiftedLetterHintInactivatedColor":
                if (info.usePresetStyle) {
                    return info.keyTextColor;
                } else {
                    // The inactive text keeps its color at a third of its alpha. For example, 255
                    // gives 85.
                    int textColor = info.useActionKeyStyle ? info.actionKeyTextColor : info.keyTextColor;
                    return Colors.withAlpha(textColor, Color.alpha(textColor) / 3);
                }
            case "suggestionColorAutoCorrect":
            case "suggestionColorTypedWord":
            case "suggestionColorValidTypedWord":
            case "suggestionColorSuggested":
                // In presets with preset text color on, this returns the style's txt_color.
                // Presets without it return the key text color, and custom themes return their own
                // suggestion text color.
                if (info.usePresetStyle) {
                    if (info.usePresetTextColor) {
                        return getStyleMap(info.presetStyleName).get("txt_color");
                    } else {
                        return info.keyTextColor;
                    }
                } else {
                    return info.suggestionTextColor;
                }
            case "subtypeSliderTextColor":
                return info.popupTextColor;
            default:
                return super.getColor(colorName, defaultValue);
        }

        // key text color at three quarters of its alpha
        return Colors.withAlpha(info.keyTextColor, Color.alpha(info.keyTextColor) * 3 >> 2);
    }

    /**
     * The row scale (passed as anOpacity), stroke width and radius are dp values multiplied by
     * density here. The last argument, the shadow size, goes to the factory unscaled.
     */
    private Drawable createButtonDrawable(int aColor, float anOpacity, float aStrokeWidth, int aStrokeColor, float aRadius, float anInsetStroke) {
        return CustomizationFactory.createButtonDrawable(context, aColor, anOpacity * density, aStrokeWidth * density, aRadius * density, aStrokeColor, anInsetStroke);
    }

    /**
     * Turns the key gap setting into the padding, in dp, around each key. For example, keyGap 0
     * gives 5.0, keyGap 12 gives 2.0 and keyGap 20 gives 0. A gap above 20 gives a negative value.
     */
    private float getRowScale() {
        return (20.0f - info.keyGap) / 4.0f;
    }

    /**
     * Derives a pressed color from a key color. The value is lowered by 0.2, clamped to 0..1, only
     * when the key color equals the base color or its alpha is above 225. The alpha then rises by
     * 75, capped at 255. For example, alpha 128 with a different base keeps its value and becomes
     * alpha 203, while alpha 240 loses 0.2 of its value and becomes alpha 255.
     */
    private static int adjustColorAlpha(int baseColor, int color) {
        int alpha = Color.alpha(color);
        float value = Colors.getValue(color);
        if (baseColor == color || alpha > 225) {
            value = Math.max(0, Math.min(1, value - 0.2f));
        }
        alpha = Math.min(255, alpha + 75);
        return Colors.withAlpha(Colors.withValue(color, value), alpha);
    }

    /**
     * Two themes match only when both are of this class and their infos match by isSameAs. An
     * ExternalThemeObject of any other class never matches.
     */
    @Override
    public final boolean isSameTheme(final ExternalThemeObject theme) {
        return theme instanceof CustomizationThemeObject && info.isSameAs(((CustomizationThemeObject) theme).info);
    }

    /**
     * Reports a custom font only when Fonts supports the font named in the info.
     */
    @Override
    public final boolean usesCustomFont() {
        return Fonts.isFontSupported(info.keyFont);
    }

    /**
     * Gives one color that stands for the background. A gradient reports its last color, so
     * gradientColors must not be empty. A plain color is returned as-is. An image background with
     * no gradient reports 0.
     */
    public final int getBackgroundColor() {
        if (info.useGradientBackground) {
            return info.gradientColors[info.gradientColors.length - 1];
        }
        if (TextUtils.isEmpty(info.backgroundImageUri)) {
            return info.backgroundColor;
        }
        return 0;
    }

    /**
     * Returns 0 when an image is the background and no gradient is set, since the key text then
     * has no plain color behind it. Gradient and plain color backgrounds return the key text
     * color.
     */
    public final int getTextColorOnPlainBackground() {
        if (!info.useGradientBackground && !TextUtils.isEmpty(info.backgroundImageUri)) {
            return 0;
        }
        return info.keyTextColor;
    }
}
