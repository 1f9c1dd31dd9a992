/*
 * Turns a user's CustomizationInfo into a keyboard theme. The constructor works out key colours
 * and builds the key background, key preview, popup key and slider drawables once. The overridden
 * getColor, getDrawable, getInteger and getString then answer theme lookups by name, and names
 * they do not handle go to the super implementation. Two modes run through every method: built-in
 * key styles, which read images, text colours and gap sizes from the static presetThemes table,
 * and fully custom keys, drawn from the colours, corner radius, stroke and shadow sizes in the
 * info. Icons are resource drawables mutated and tinted per call, while the keyboard background is
 * built lazily on first request and then reused.
 */
package com.quadeno.labankey.themestore.customization;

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

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.BitmapUtils;
import com.quadeno.inputmethod.labankey.utils.drawable.CropInsideBitmapDrawable;
import com.quadeno.labankey.themestore.model.ExternalThemeObject;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Theme object created from CustomizationInfo
 */
public class CustomizationThemeObject extends ExternalThemeObject {
    /**
     * Identifier string assigned in the last static block of this class; being public and static,
     * every instance and caller shares one value.
     */
    public static String customThemeId;

    /**
     * button layout id
     */
    public static String[] presetNames = { "simple_1", "simple_2", "simple_3", "simple_4", "simple_5", "simple_6",
            "gloss", "gloss_dark", "shadowed", "tuxedo" };

    /**
     * Parallel to presetNames: both arrays hold ten entries in the same order, so the drawable at
     * index i pairs with the preset name at index i.
     */
    public static int[] presetDrawableIds = { R.drawable.btn_simple_1, R.drawable.btn_simple_2,
            R.drawable.btn_simple_3, R.drawable.btn_simple_4, R.drawable.btn_simple_5, R.drawable.btn_simple_6,
            R.drawable.btn_gloss, R.drawable.btn_gloss_dark, R.drawable.btn_shadowed, R.drawable.btn_bg_tuxedo };

    /**
     * Maps each preset name to a raw HashMap of its settings (btn_all_in_one, feedback_bg,
     * txt_color, btn_gap_size, feedback_txt_color), all filled by the static block further down.
     * Static initialisers run in source order, so this field must stay declared above that block
     * or its puts would hit a null map.
     */
    public static HashMap presetThemes = new HashMap();

    /**
     * Read once from the system display metrics when the class loads; every dp value in this class
     * (padding, corner radii, stroke widths) is multiplied by it to get pixels.
     */
    private static float displayDensity = Resources.getSystem().getDisplayMetrics().density;
    private final Context context;
    private Drawable backgroundDrawable; // one drawable for multiple call
    private StateListDrawable keyPressedDrawable;
    private Drawable buttonDrawable; // one drawable for multiple call
    private Drawable feedbackDrawable; // one drawable for multiple call
    private Drawable sliderDrawable; // one drawable for multiple call

    /**
     * Names looked up by getDrawable's default branch. The four lookup maps are checked in the
     * order navigation, key, function key, pressed function key, so a name stored in two maps is
     * served by the earlier one.
     */
    private static HashMap navigationDrawableIds = new HashMap();

    static {
        // key has same color as key text
        navigationDrawableIds.put("navigation_up_on_main_above", R.drawable.navigation_up_mainpad);
        navigationDrawableIds.put("navigation_down_on_main_above", R.drawable.navigation_down);
        navigationDrawableIds.put("navigation_left_on_main_above", R.drawable.navigation_left);
        navigationDrawableIds.put("navigation_right_on_main_above", R.drawable.navigation_right);
    }

    private static HashMap functionKeyDrawableIds = new HashMap();

    static {
        // tinted with the popup text color
        functionKeyDrawableIds.put("navigation_key", R.drawable.navigation_key);
        functionKeyDrawableIds.put("emoji_key", R.drawable.ic_emoji);
        functionKeyDrawableIds.put("shortcut_key", R.drawable.shortcut_base_style);
        functionKeyDrawableIds.put("settings_key", R.drawable.settings_base_style);
        functionKeyDrawableIds.put("one_hand_mode", R.drawable.mode_one_hand_style);
        functionKeyDrawableIds.put("emoji_more_key", R.drawable.ic_emoji);
        functionKeyDrawableIds.put("shortcut_for_label", R.drawable.shortcut_for_label_other);
    }

    private static HashMap functionKeyPressedDrawableIds = new HashMap();

    static {
        // tinted with the popup background color
        functionKeyPressedDrawableIds.put("navigation_key_pressed", R.drawable.navigation_key);
        functionKeyPressedDrawableIds.put("emoji_key_pressed", R.drawable.ic_emoji);
        functionKeyPressedDrawableIds.put("shortcut_key_pressed", R.drawable.shortcut_base_style);
        functionKeyPressedDrawableIds.put("settings_key_pressed", R.drawable.settings_base_style);
        functionKeyPressedDrawableIds.put("one_hand_mode_pressed", R.drawable.mode_one_hand_style);
        functionKeyPressedDrawableIds.put("emoji_more_key_pressed", R.drawable.ic_emoji);
        functionKeyPressedDrawableIds.put("shortcut_key_on_key", R.drawable.shortcut_for_label_other);
    }

    /**
     * Checked second in getDrawable, ahead of both function-key maps, so shortcut_for_label and
     * shortcut_key_on_key, which also appear in those maps, are always tinted by the key-icon
     * rule.
     */
    private static HashMap keyDrawableIds = new HashMap();

    static {
        // tinted with the function key text color or the key text color
        keyDrawableIds.put("shift_key", R.drawable.sym_keyboard_shift);
        keyDrawableIds.put("shift_key_shifted", R.drawable.sym_keyboard_shift_locked_lab);
        keyDrawableIds.put("shift_key_shifted_lock", R.drawable.sym_keyboard_shift_lock_on);
        keyDrawableIds.put("delete_key", R.drawable.sym_keyboard_delete);
        keyDrawableIds.put("emoji_hint", R.drawable.sym_keyboard_emoji_hint);
        keyDrawableIds.put("emoji_key_on_key", R.drawable.ic_emoji);
        keyDrawableIds.put("enter_key", R.drawable.sym_keyboard_return);
        keyDrawableIds.put("search_key", R.drawable.sym_keyboard_search);
        keyDrawableIds.put("tab_key", R.drawable.sym_keyboard_tab);
        keyDrawableIds.put("shortcut_for_label", R.drawable.shortcut_for_label);
        keyDrawableIds.put("shortcut_key_on_key", R.drawable.shortcut_for_label);
        keyDrawableIds.put("shortcut_smile", R.drawable.shortcut_smile);
        keyDrawableIds.put("space_key_for_number_layout", R.drawable.sym_keyboard_space_lab);
        keyDrawableIds.put("shortcut_key_disabled", R.drawable.shortcut_key_disabled);
        keyDrawableIds.put("tab_key_preview", R.drawable.tab_key_preview);
        keyDrawableIds.put("language_switch_key", R.drawable.ic_lang_switch);
        keyDrawableIds.put("language_switch_key_on_kb", R.drawable.ic_lang_switch);
        keyDrawableIds.put("hide_keyboard_key", R.drawable.ic_keyboard_hide);

        keyDrawableIds.put("navigation_up_on_main_below", R.drawable.navigation_up);
        keyDrawableIds.put("navigation_down_on_main_below", R.drawable.navigation_down_below);
        keyDrawableIds.put("navigation_left_on_main_below", R.drawable.navigation_left_below);
        keyDrawableIds.put("navigation_right_on_main_below", R.drawable.navigation_right_below);
    }

    /**
     * This instance's own settings; the constructor overwrites keyTextColor and
     * suggestionTextColor in it, and every later lookup reads from it.
     */
    private CustomizationInfo info;

    /**
     * Works in a fixed order: copy the info, build the key state list and preview for the chosen
     * mode (which may rewrite text colours), then build the popup key and slider drawables from
     * the popup colours.
     */
    public CustomizationThemeObject(Context context, CustomizationInfo info) {
        super("Custom", R.string.theme_source_default, new ArrayList<String>(), context.getResources(),
                "com.quadeno.inputmethod.labankey", 24100151);
        this.context = context;
        // Because a new object is built here, the colour overrides written below land in it and
        // not in the CustomizationInfo the caller passed in.
        this.info = new CustomizationInfo(info);
        if (this.info.buildinKeyEnabled) {
            HashMap fillImageMap = getPresetMap(this.info.buildinKeyName);
            // A preset with a btn_all_in_one image supplies one ready-made drawable for every key
            // state; otherwise a state list is assembled from the preset's separate pressed and
            // normal images.
            if (fillImageMap.containsKey("btn_all_in_one")) {
                buttonDrawable = resources.getDrawable((Integer) fillImageMap.get("btn_all_in_one"));
            } else {
                // Padding shrinks as keySize grows: keySize 12 gives (20 - 12) / 4 = 2 dp, which
                // at density 2.0 becomes a padding of 4 px, while keySize 20 gives no padding.
                float delta = (20 - this.info.keySize) / 4f;
                ButtonBgStateListDrawable button = new ButtonBgStateListDrawable();
                button.setPadding((int) (delta * displayDensity));
                // A StateListDrawable uses the first entry whose state set matches the current
                // view state, so each pressed variant must be added before its unpressed partner,
                // and the empty state set, which matches anything, must come last.
                button.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_checkable, android.R.attr.state_checked}, resources.getDrawable((Integer) fillImageMap.get("btn_bg_action_pressed")).mutate());
                button.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_checked}, resources.getDrawable((Integer) fillImageMap.get("btn_bg_action_normal")));
                button.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_checkable}, resources.getDrawable((Integer) fillImageMap.get("btn_bg_action_pressed")));
                button.addState(new int[]{android.R.attr.state_checkable}, resources.getDrawable((Integer) fillImageMap.get("btn_bg_action_normal")));
                button.addState(new int[]{android.R.attr.state_single, android.R.attr.state_pressed}, resources.getDrawable((Integer) fillImageMap.get("btn_bg_action_pressed")));
                button.addState(new int[]{android.R.attr.state_single}, resources.getDrawable((Integer) fillImageMap.get("btn_bg_action_normal")));
                button.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, resources.getDrawable((Integer) fillImageMap.get("btn_bg_action_pressed")));
                button.addState(new int[]{android.R.attr.state_selected}, resources.getDrawable((Integer) fillImageMap.get("btn_bg_action_normal")));
                button.addState(new int[]{android.R.attr.state_active, android.R.attr.state_pressed}, resources.getDrawable((Integer) fillImageMap.get("btn_bg_action_pressed")));
                button.addState(new int[]{android.R.attr.state_active}, resources.getDrawable((Integer) fillImageMap.get("btn_bg_action_normal")));
                button.addState(new int[]{android.R.attr.state_expanded, android.R.attr.state_pressed}, resources.getDrawable((Integer) fillImageMap.get("btn_space_bg_pressed_tuxedo")));
                button.addState(new int[]{android.R.attr.state_expanded}, resources.getDrawable((Integer) fillImageMap.get("btn_space_bg_tuxedo")));
                button.addState(new int[]{android.R.attr.state_pressed}, resources.getDrawable((Integer) fillImageMap.get("btn_abc_pressed_bubble")));
                // Keys in state_empty draw a fully transparent background instead of the default
                // key image.
                button.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.TRANSPARENT));
                button.addState(new int[]{}, resources.getDrawable((Integer) fillImageMap.get("btn_abc_normal_bubble")));
                buttonDrawable = button;
            }

            // Every preset map holds feedback_bg: the default map supplies the shared preview
            // background and tuxedo sets its own.
            feedbackDrawable = resources.getDrawable((Integer) getPresetMap(this.info.buildinKeyName).get("feedback_bg"));
            // With the default-text-colour flag set, the preset's txt_color replaces the user's
            // key text colour, and the next step copies the result into suggestionTextColor, so in
            // built-in mode suggestion text matches key text.
            if (this.info.buildinKeyDefaultTxtColor)
                this.info.keyTextColor = (Integer) getPresetMap(this.info.buildinKeyName).get("txt_color");

            this.info.suggestionTextColor = this.info.keyTextColor;
        } else {
            // Custom keys use the same size-to-padding formula as the built-in branch; delta and
            // cornerRadius stay in dp here for createBackground to convert, while the info's
            // stroke size is halved first.
            float delta = (20 - this.info.keySize) / 4f;
            float cornerRadius = this.info.cornerRadius;
            float strokeSize = this.info.strokeSize / 2f;
            ButtonBgStateListDrawable button = new ButtonBgStateListDrawable();
            button.setPadding((int) (displayDensity * delta));
            // Function keys get their own colours through the checkable, single, selected and
            // active states, each with a pressed entry before the normal one. Pressed backgrounds
            // pass a shadow size of 0, while resting ones pass the info's shadowSize.
            if (this.info.hasFuncKey) {
                float strokeSizeFunc = this.info.strokeSize / 2f;
                Drawable checked = createBackground(this.info.funcKeyBgColor, this.info.funcKeyStrokeColor, delta, cornerRadius, strokeSizeFunc, this.info.shadowSize);
                // The background colour given to getPressedColor is the solid bgColor only when no
                // picture is set; with a picture it is 0, so the equality test inside
                // getPressedColor compares only against a solid background.
                Drawable pressed = createBackground(
                        getPressedColor(TextUtils.isEmpty(this.info.bgUri) ? this.info.bgColor : 0, this.info.funcKeyBgColor),
                        this.info.funcKeyStrokeColor, delta, cornerRadius, strokeSizeFunc, 0);
                button.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_checkable, android.R.attr.state_checked}, pressed);
                button.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_checked}, checked);
                button.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_checkable}, pressed);
                button.addState(new int[]{android.R.attr.state_checkable}, checked);
                button.addState(new int[]{android.R.attr.state_single, android.R.attr.state_pressed}, pressed);
                button.addState(new int[]{android.R.attr.state_single}, checked);
                button.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, pressed);
                button.addState(new int[]{android.R.attr.state_selected}, checked);
                button.addState(new int[]{android.R.attr.state_active, android.R.attr.state_pressed}, pressed);
                button.addState(new int[]{android.R.attr.state_active}, checked);
                // Without a space-key style, expanded keys reuse the function-key look; with one,
                // the block below adds the space-key entries instead, so the expanded state is
                // never registered twice.
                if (!this.info.hasSpaceKey) {
                    button.addState(new int[]{android.R.attr.state_expanded, android.R.attr.state_pressed}, pressed);
                    button.addState(new int[]{android.R.attr.state_expanded}, checked);
                }
            }
            // Space-key entries sit after the function-key ones and before the generic pressed
            // entry, so expanded keys are matched here before the ordinary key look.
            if (this.info.hasSpaceKey) {
                button.addState(new int[]{android.R.attr.state_expanded, android.R.attr.state_pressed},
                        createBackground(
                                getPressedColor(TextUtils.isEmpty(this.info.bgUri) ? this.info.bgColor : 0, this.info.spaceKeyBgColor),
                                this.info.spaceKeyStrokeColor, delta, cornerRadius, strokeSize, 0));
                button.addState(new int[]{android.R.attr.state_expanded},
                        createBackground(this.info.spaceKeyBgColor, this.info.spaceKeyStrokeColor, delta, cornerRadius,
                                strokeSize, this.info.shadowSize));
            }

            // Ordinary keys: once every special state has been tried, a bare pressed state gets
            // this darker or more opaque variant of keyBgColor.
            button.addState(new int[]{android.R.attr.state_pressed},
                    createBackground(
                            getPressedColor(TextUtils.isEmpty(this.info.bgUri) ? this.info.bgColor : 0, this.info.keyBgColor),
                            this.info.keyStrokeColor, delta, cornerRadius, strokeSize, 0)
            );
            button.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.TRANSPARENT));
            // The empty state set matches any state, so this resting key shape is the fallback and
            // must stay the last entry.
            button.addState(new int[]{}, createBackground(this.info.keyBgColor, this.info.keyStrokeColor, delta, cornerRadius,
                    strokeSize, this.info.shadowSize));
            buttonDrawable = button;
            // mutate() gives this instance its own copy of the resource's state, so the MULTIPLY
            // tint with popupBgColor does not spread to other users of the same drawable.
            feedbackDrawable = resources.getDrawable(R.drawable.key_feedback_bg).mutate();
            feedbackDrawable.setColorFilter(this.info.popupBgColor, PorterDuff.Mode.MULTIPLY);
        }
        // Popup keys show a 3 dp rounded rectangle in popupTextColor only while pressed; no other
        // state has an entry, so unpressed they draw nothing. getColor returns popupBgColor for
        // pressed popup key text, swapping the two colours.
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] pressed = new int[]{android.R.attr.state_pressed};
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(this.info.popupTextColor);
        pressedDrawable.setCornerRadius(3 * displayDensity);
        stateListDrawable.addState(pressed, pressedDrawable);
        keyPressedDrawable = stateListDrawable;

        // The slider background uses popupBgColor with 4 dp corners, and getColor gives the slider
        // text popupTextColor.
        GradientDrawable sliderDrawable = new GradientDrawable();
        sliderDrawable.setCornerRadius(4 * displayDensity);
        sliderDrawable.setColor(this.info.popupBgColor);
        this.sliderDrawable = sliderDrawable;
    }

    /**
     * Converts the dp inputs delta, cornerRadius and strokeSize to pixels before handing them to
     * CustomizationFactory; shadowSize is passed through unscaled.
     */
    private Drawable createBackground(int bgColor, int strokeColor, float delta, float cornerRadius, float strokeSize, float shadowSize) {
        return CustomizationFactory.createButtonDrawable(context,
                bgColor, delta * displayDensity, cornerRadius * displayDensity, strokeSize * displayDensity,
                strokeColor, shadowSize);
    }

    /**
     * Chooses the tint for the space-bar arrow icons: the space-key text colour when a space-key
     * style exists (key text colour in built-in mode), else the function-key text colour for
     * custom function keys, else the key text colour. SRC_IN keeps the icon's shape and fills it
     * with that colour.
     */
    private void applyColorFilter(Drawable drawable) {
        if (info.hasSpaceKey) {
            if (info.buildinKeyEnabled)
                drawable.setColorFilter(info.keyTextColor, PorterDuff.Mode.SRC_IN);
            else
                drawable.setColorFilter(info.spaceKeyTextColor, PorterDuff.Mode.SRC_IN);
        } else if (info.hasFuncKey && !info.buildinKeyEnabled)
            drawable.setColorFilter(info.funcKeyTextColor, PorterDuff.Mode.SRC_IN);
        else
            drawable.setColorFilter(info.keyTextColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Starting map for presets that share the common key preview background; tuxedo builds a plain
     * map and sets its own feedback_bg.
     */
    private static HashMap createDefaultPresetMap() {
        HashMap preset = new HashMap();
        preset.put("feedback_bg", R.drawable.key_feedback_bg_preview);
        return preset;
    }

    static {
        // btn_gap_size is read by getInteger as 100 minus this value; txt_color and
        // feedback_txt_color are ARGB ints unboxed by the constructor and getColor.
        HashMap simple1 = createDefaultPresetMap();
        simple1.put("btn_all_in_one", R.drawable.btn_simple_1);
        simple1.put("txt_color", 0xFFFFFFFF);
        simple1.put("btn_gap_size", 80);
        simple1.put("feedback_txt_color", 0xFF333333);
        presetThemes.put("simple_1", simple1);

        HashMap simple2 = createDefaultPresetMap();
        simple2.put("btn_all_in_one", R.drawable.btn_simple_2);
        simple2.put("txt_color", 0xFFFFFFFF);
        simple2.put("btn_gap_size", 80);
        simple2.put("feedback_txt_color", 0xFF333333);
        presetThemes.put("simple_2", simple2);

        HashMap simple3 = createDefaultPresetMap();
        simple3.put("btn_all_in_one", R.drawable.btn_simple_3);
        simple3.put("txt_color", 0xFFFFFFFF);
        simple3.put("btn_gap_size", 100);
        simple3.put("feedback_txt_color", 0xFF333333);
        presetThemes.put("simple_3", simple3);

        HashMap simple4 = createDefaultPresetMap();
        simple4.put("btn_all_in_one", R.drawable.btn_simple_4);
        simple4.put("txt_color", 0xFFFFFFFF);
        simple4.put("btn_gap_size", 70);
        simple4.put("feedback_txt_color", 0xFF333333);
        presetThemes.put("simple_4", simple4);

        HashMap simple5 = createDefaultPresetMap();
        simple5.put("btn_all_in_one", R.drawable.btn_simple_5);
        simple5.put("txt_color", 0xFFFFFFFF);
        simple5.put("btn_gap_size", 70);
        simple5.put("feedback_txt_color", 0xFF333333);
        presetThemes.put("simple_5", simple5);

        HashMap simple6 = createDefaultPresetMap();
        simple6.put("btn_all_in_one", R.drawable.btn_simple_6);
        simple6.put("txt_color", 0xFFFFFFFF);
        simple6.put("btn_gap_size", 70);
        simple6.put("feedback_txt_color", 0xFF333333);
        presetThemes.put("simple_6", simple6);

        HashMap gloss = createDefaultPresetMap();
        gloss.put("btn_all_in_one", R.drawable.btn_gloss);
        gloss.put("txt_color", 0xFFFFFFFF);
        gloss.put("btn_gap_size", 0);
        gloss.put("feedback_txt_color", 0xFF333333);
        presetThemes.put("gloss", gloss);

        HashMap glossDark = createDefaultPresetMap();
        glossDark.put("btn_all_in_one", R.drawable.btn_gloss_dark);
        glossDark.put("txt_color", 0xFFFFFFFF);
        glossDark.put("btn_gap_size", 0);
        glossDark.put("feedback_txt_color", 0xFF333333);
        presetThemes.put("gloss_dark", glossDark);

        HashMap shadowed = createDefaultPresetMap();
        shadowed.put("btn_all_in_one", R.drawable.btn_shadowed);
        shadowed.put("txt_color", 0xFFFFFFFF);
        shadowed.put("btn_gap_size", 20);
        shadowed.put("feedback_txt_color", 0xFF333333);
        presetThemes.put("shadowed", shadowed);

        HashMap tuxedo = new HashMap();
        tuxedo.put("btn_all_in_one", R.drawable.btn_tuxedo);
        tuxedo.put("feedback_bg", R.drawable.key_feedback_bg_tuxedo_preview);
        tuxedo.put("txt_color", 0xFFFFFFFF);
        tuxedo.put("btn_gap_size", 50);
        tuxedo.put("feedback_txt_color", 0xFFFFFFFF);
        presetThemes.put("tuxedo", tuxedo);

        customThemeId = "com.quadeno.inputmethod.labankeyCustomization";
    }

    /**
     * Derives a pressed key colour from the key colour, keeping its hue and saturation. The
     * brightness is lowered by 0.2 (clamped to 0..1) when the key is above alpha 225 or equals the
     * background colour, and alpha always rises by 75, capped at 255. Example: opaque 0xFF808080
     * has brightness about 0.50, which drops to about 0.30 with alpha staying 255, giving a darker
     * grey. A 0x80FFFFFF key on a different background keeps brightness 1.0, and alpha 128 + 75 =
     * 203 goes to Colors.withAlpha.
     */
    private static int getPressedColor(int backgroundColor, int buttonColor) {
        int alpha = Color.alpha(buttonColor);
        float[] hsbVals = new float[3];
        Color.colorToHSV(buttonColor, hsbVals);
        // hue holds hsbVals[2], the HSV value (brightness) component, not the hue.
        float hue = hsbVals[2];
        if (backgroundColor == buttonColor || alpha > 225) {
            hue = Math.max(0, Math.min(1, hue - 0.2f));
        }
        // Alpha increases in both branches; a fully opaque key stays at 255.
        alpha = Math.min(255, alpha + 75);

        hsbVals = new float[3];
        Color.colorToHSV(buttonColor, hsbVals);
        hsbVals[2] = hue;
        return Colors.withAlpha(Color.HSVToColor(hsbVals), alpha);
    }

    /**
     * Unknown or null ids fall back to simple_1 (HashMap.get(null) returns null as well), so
     * callers always receive a preset map and unbox its entries without null checks.
     */
    public static HashMap getPresetMap(String id) {
        if (presetThemes.get(id) == null) id = "simple_1";
        return (HashMap) presetThemes.get(id);
    }

    /**
     * Compare if custom theme is the same with local custom theme
     *
     * @param obj object theme which is used to compare
     * @return true if two custom themes are the same
     */
    @Override
    public final boolean isSameTheme(final ExternalThemeObject obj) {
        // Two themes match only if both are this class and their infos agree by isSameAs; any
        // other ExternalThemeObject subclass gives false.
        return (obj instanceof CustomizationThemeObject && info.isSameAs(((CustomizationThemeObject) obj).info));
    }

    @Override
    public final int getColor(int defaultValue, final String color) {
        // Several case groups do not return on every path and fall through to the group below. For
        // example, spacebarTextColor with neither built-in keys nor a space-key style tries
        // funcKeyTextColor next, and without function keys it reaches keyHintLetterColor,
        // returning keyTextColor at three quarters alpha.
        switch (color) {
            case "spacebarTextColor":
            case "spacebarTextShadowColor":
                if (info.buildinKeyEnabled) {
                    return info.keyTextColor;
                }

                if (info.hasSpaceKey) {
                    return info.spaceKeyTextColor;
                }

            case "keyShiftedLetterHintActivatedColor":
            case "keyTextDarkColor":
            case "keyTextDarkShadowColor":
            case "keyTextActionColor":
                if (info.buildinKeyEnabled) {
                    return info.keyTextColor;
                }

                if (info.hasFuncKey) {
                    return info.funcKeyTextColor;
                }

            case "keyHintLetterColor":
                // Alpha times 3, shifted right by 2, is three quarters: an opaque 255 gives 765 >>
                // 2 = 191.
                return Colors.withAlpha(info.keyTextColor, Color.alpha(info.keyTextColor) * 3 >> 2);

            case "moreKeysKeyTextColor":
            case "moreSuggestionsKeyTextColor":
            case "keyPreviewTextColor":
                if (info.buildinKeyEnabled) {
                    // Built-in mode reads feedback_txt_color, which every preset map defines;
                    // custom mode uses the popup text colour.
                    return (Integer) getPresetMap(info.buildinKeyName).get("feedback_txt_color");
                }

                return info.popupTextColor;
            case "moreKeysKeyPressedTextColor":
            case "moreSuggestionsKeyPressedTextColor":
                return info.popupBgColor;

            case "subtypeSliderTextColor":
                return info.popupTextColor;

            case "keyTextColor":
            case "keyPressedTextColor":
                return info.keyTextColor;

            // Outside built-in mode, defaultValue is reused as a scratch variable and its incoming
            // value is ignored. The chosen colour keeps a third of its alpha: opaque 255 becomes
            // 85.
            case "keyShiftedLetterHintInactivatedColor":
            case "keyTextInactivatedColor":
                if (info.buildinKeyEnabled) {
                    return info.keyTextColor;
                }

                if (info.hasFuncKey) {
                    defaultValue = info.funcKeyTextColor;
                } else {
                    defaultValue = info.keyTextColor;
                }

                return Colors.withAlpha(defaultValue, Color.alpha(defaultValue) / 3);

            // Built-in mode uses the preset's txt_color when the default-colour flag is set and
            // keyTextColor otherwise; custom mode returns the info's suggestionTextColor.
            case "suggestionColorAutoCorrect":
            case "suggestionColorValidTypedWord":
            case "suggestionColorSuggested":
            case "suggestionColorTypedWord":
                if (info.buildinKeyEnabled) {
                    if (info.buildinKeyDefaultTxtColor) {
                        return (Integer) getPresetMap(info.buildinKeyName).get("txt_color");
                    }

                    return info.keyTextColor;
                }

                return info.suggestionTextColor;
            default:
                return super.getColor(defaultValue, color);
        }
    }

    @Override
    public final Drawable getDrawable(String drawable) {
        // Drawables built in the constructor come back as the same instance on every call, while
        // tinted icons and popup backgrounds are created and mutated afresh, so callers can change
        // them without affecting each other.
        switch (drawable) {
            case "suggestionsStripBackground":
            case "emojiCategoryIndicatorBackground":
            case "emojiCategoryIndicatorDrawable":
                // Built-in presets get transparent drawables for the suggestion strip and emoji
                // indicator instead of the suggestion background colour.
                if (info.buildinKeyEnabled) {
                    return new ColorDrawable(Color.TRANSPARENT);
                }

                return new ColorDrawable(info.suggestionBgColor);
            case "moreKeysBackground":
            case "moreSuggestionsBackground":
                Drawable background = resources.getDrawable(R.drawable.morekeys_suggestions_bg).mutate();
                // MULTIPLY tints this copy of the popup shape with the popup background colour.
                background.setColorFilter(info.popupBgColor, PorterDuff.Mode.MULTIPLY);
                return background;

            case "moreKeysKeyBackground":
            case "moreSuggestionsKeyBackground":
                return keyPressedDrawable;

            case "keyBackground":
                return buttonDrawable;

            case "keyPreviewBackground":
                return feedbackDrawable;

            case "subtypeSliderBackground":
                return sliderDrawable;

            // The arrow icons follow the space-bar tint rules in applyColorFilter; the suggestion
            // and emoji icons below all use suggestionTextColor.
            case "spaceLeftArrowIcon":
                Drawable icon = resources.getDrawable(R.drawable.sym_keyboard_language_arrows_left).mutate();
                applyColorFilter(icon);
                return icon;

            case "spaceRightArrowIcon":
                icon = resources.getDrawable(R.drawable.sym_keyboard_language_arrows_right).mutate();
                applyColorFilter(icon);
                return icon;

            case "suggestionBarABCIcon":
                icon = resources.getDrawable(R.drawable.changelanguage_button).mutate();
                icon.setColorFilter(info.suggestionTextColor, PorterDuff.Mode.SRC_IN);
                return icon;

            case "suggestionBarToolbarIcon":
                icon = resources.getDrawable(R.drawable.settings_button).mutate();
                icon.setColorFilter(info.suggestionTextColor, PorterDuff.Mode.SRC_IN);
                return icon;

            case "suggestionEmojiIcon":
                icon = resources.getDrawable(R.drawable.emoji_button).mutate();
                icon.setColorFilter(info.suggestionTextColor, PorterDuff.Mode.SRC_IN);
                return icon;

            case "emojiAlphabetIcon":
                icon = resources.getDrawable(R.drawable.changelanguage_button).mutate();
                icon.setColorFilter(info.suggestionTextColor, PorterDuff.Mode.SRC_IN);
                return icon;

            case "emojiDeleteIcon":
                icon = resources.getDrawable(R.drawable.sym_keyboard_delete).mutate();
                icon.setColorFilter(info.suggestionTextColor, PorterDuff.Mode.SRC_IN);
                return icon;

            case "keyboardBackground":
            case "emojiBackground":
                // Built on first request and cached only when a drawable results. A picture that
                // does not decode, a failed parse, or having no gradient, picture or non-zero
                // bgColor leaves the field null, so null is returned and the next call tries
                // again. A gradient wins over a picture, and a picture over a colour.
                if (backgroundDrawable == null) {
                    // check for gradient
                    if (info.hasBgGradient) {
                        backgroundDrawable = new CustomThemeUtils$SimpleGradientDrawable(info.gradColors, info.gradAngle);

                        // Check for picture
                    } else if (!TextUtils.isEmpty(info.bgUri)) {
                        try {
                            // A uri with the scheme pattern carries a number in its host that
                            // indexes Colors.resourceIds; any other uri is decoded as an image.
                            Uri uri = Uri.parse(info.bgUri);
                            // Check if this is a pattern
                            if ("pattern".equals(uri.getScheme())) { // Create
                                // special
                                // pattern

                                int resId = Integer.parseInt(uri.getHost());
                                // Numbers of 16 or more are clamped to index 0; a negative number
                                // throws ArrayIndexOutOfBoundsException, which the
                                // RuntimeException handler below catches.
                                if (resId >= 16) {
                                    resId = Colors.resourceIds[0];
                                } else {
                                    resId = Colors.resourceIds[resId];
                                }

                                // The pattern tiles in both directions instead of stretching; the
                                // cast expects the resource to be a bitmap drawable.
                                BitmapDrawable bm = (BitmapDrawable) resources.getDrawable(resId);
                                bm.setTileModeX(Shader.TileMode.REPEAT);
                                bm.setTileModeY(Shader.TileMode.REPEAT);
                                backgroundDrawable = bm;
                            } else {
                                // Create background
                                int w = Resources.getSystem().getDisplayMetrics().widthPixels;
                                // Decoded with both bounds set to the screen width in pixels.
                                Bitmap bm = BitmapUtils.decodeBitmap(context, Uri.parse(info.bgUri), w, w);

                                // A missing/unreadable picture (null) leaves the field null.
                                // A positive bgOverlay darkens the picture with black at that
                                // alpha; zero shows the bitmap as is.
                                if (bm == null) {
                                    backgroundDrawable = null;
                                } else if (info.bgOverlay > 0) {
                                    CropInsideBitmapDrawable bg = new CropInsideBitmapDrawable(bm);
                                    bg.setBackgroundColor(Colors.withAlpha(Color.BLACK, info.bgOverlay));
                                    backgroundDrawable = bg;
                                } else {
                                    backgroundDrawable = new BitmapDrawable(bm);
                                }
                            }
                        } catch (RuntimeException e) {
                            // A malformed pattern uri (host not a number) or a missing resource.
                            e.printStackTrace();
                        }

                        // apply color
                    } else if (info.bgColor != 0) {
                        // A bgColor of 0 counts as unset and leaves the background null.
                        backgroundDrawable = new ColorDrawable(info.bgColor);
                    }
                }
                return backgroundDrawable;

            default:
                // Names not in the switch are looked up in the four static maps in turn; each hit
                // yields a fresh mutated copy tinted with SRC_IN, and a name found in none of them
                // goes to super.getDrawable.
                if (navigationDrawableIds.containsKey(drawable)) {
                    Drawable d = resources.getDrawable((Integer) navigationDrawableIds
                            .get(drawable)).mutate();
                    d.setColorFilter(info.keyTextColor, PorterDuff.Mode.SRC_IN);
                    return d;
                }
                if (keyDrawableIds.containsKey(drawable)) {
                    Drawable d = resources.getDrawable((Integer) keyDrawableIds.get(drawable)).mutate();
                    // The function-key text colour tints these icons only for custom function
                    // keys; built-in presets and layouts without function keys use keyTextColor.
                    if (info.hasFuncKey && !info.buildinKeyEnabled) {
                        d.setColorFilter(info.funcKeyTextColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        d.setColorFilter(info.keyTextColor, PorterDuff.Mode.SRC_IN);
                    }
                    return d;
                }
                if (functionKeyDrawableIds.containsKey(drawable)) {
                    Drawable d = resources.getDrawable((Integer) functionKeyDrawableIds
                            .get(drawable)).mutate();
                    // Function key icons take the popup text colour and their pressed versions the
                    // popup background colour, the same swap used for popup key text.
                    d.setColorFilter(info.popupTextColor, PorterDuff.Mode.SRC_IN);
                    return d;
                }
                if (functionKeyPressedDrawableIds.containsKey(drawable)) {
                    Drawable d = resources.getDrawable((Integer) functionKeyPressedDrawableIds
                            .get(drawable)).mutate();
                    d.setColorFilter(info.popupBgColor, PorterDuff.Mode.SRC_IN);
                    return d;
                }
                break;
        }
        return super.getDrawable(drawable);
    }

    @Override
    public final int getInteger(int defaultValue, String key) {
        switch (key) {
            case "keyTextSizeMultiplier":
                // Offsets the text size setting by 50: textSize 50 gives 100 and textSize 0 gives
                // 50.
                return 50 + info.textSize;

            case "decreaseKeyHorizontalGapPercentage":
            case "decreaseKeyVerticalGapPercentage":
                if (info.buildinKeyEnabled) {
                    // Preset gap sizes become percentages: simple_3 (100) gives 0, gloss (0) gives
                    // 100, tuxedo (50) gives 50. Custom keys always get 100.
                    return 100 - (Integer) getPresetMap(info.buildinKeyName).get("btn_gap_size");
                }

                return 100;

            default:
                return super.getInteger(defaultValue, key);
        }
    }

    @Override
    public final String getString(String key) {
        switch (key) {
            case "keyboardBackgroundAnimation":
                return info.fancyEffect;

            case "keyFont":
                return info.font;

            case "keyboardSound":
                return info.sound;

            case "keyPopupHintLetter":
                return "";

            default:
                return super.getString(key);
        }
    }

    @Override
    public final boolean isValid() {
        // Validity depends only on whether Fonts supports the chosen font.
        return Fonts.supportsFont(info.font);
    }

    public final int getKeyboardBackgroundColor() {
        // Same priority as the keyboardBackground drawable: a gradient comes first and returns its
        // last colour, then a solid bgColor when no picture is set; a picture gives 0.
        if (info.hasBgGradient) {
            int[] colors = info.gradColors;

            return colors[colors.length - 1];
        }

        if (TextUtils.isEmpty(info.bgUri)) {
            return info.bgColor;
        }

        return 0;
    }

    /**
     * The key text colour is returned unless a picture background is in use without a gradient,
     * which gives 0.
     */
    public final int getKeyboardTextColor() {
        if (info.hasBgGradient || TextUtils.isEmpty(info.bgUri)) {
            return info.keyTextColor;
        }

        return 0;
    }
}
