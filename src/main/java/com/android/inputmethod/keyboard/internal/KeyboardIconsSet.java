/*
 * Resolves keyboard icon names to numeric ids and supplies a cached Drawable for each id. A static
 * table assigns each name an id and links it to a keyboard style attribute. readResourceIds then
 * records each icon's resource id from an opened TypedArray, and loadDrawable inflates and caches
 * drawables on first request. applyThemeOverrides and applyTheme write into the same cache, and
 * loadDrawable returns a cached entry before consulting resource ids. As a result, theme drawables
 * take priority over attribute resources. getIcon and getIconOrFallback add fallbacks from "more"
 * icons to their base icons and from normal icons to their pressed variants.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;

import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

import com.quadeno.inputmethod.labankey.R;

import java.util.HashMap;
import java.util.Map;

public final class KeyboardIconsSet {
    /**
     * Maps a style attribute index to an icon id; used only by readResourceIds.
     */
    private static final SparseIntArray resourceToIconId = new SparseIntArray();
    /**
     * Maps an icon name to its id, which is the pair's position in iconTable.
     */
    private static final HashMap<String,Integer> iconIdByName = new HashMap<>();

    // Pairs of icon name and the index of its attribute in the keyboard styled attributes
    private static final Object[] iconTable = {
        "undefined",                     0,
        "shift_key",                     R.styleable.Keyboard_iconShiftKey,
        "delete_key",                    R.styleable.Keyboard_iconDeleteKey,
        "delete_key_pressed",            R.styleable.Keyboard_iconDeleteKeyPressed,
        "settings_key",                  R.styleable.Keyboard_iconSettingsKey,
        "settings_key_pressed",          R.styleable.Keyboard_iconSettingsKeyPressed,
        "settings_more_key",             R.styleable.Keyboard_iconSettingsMoreKey,
        "settings_more_key_pressed",     R.styleable.Keyboard_iconSettingsMoreKeyPressed,
        "one_hand_mode",                 R.styleable.Keyboard_iconOneHandMode,
        "one_hand_mode_pressed",         R.styleable.Keyboard_iconOneHandModePressed,
        "navigation_key",                R.styleable.Keyboard_iconNavigationKey,
        "navigation_key_pressed",        R.styleable.Keyboard_iconNavigationKeyPressed,
        "emoji_key",                     R.styleable.Keyboard_iconEmojiKey,
        "emoji_key_pressed",             R.styleable.Keyboard_iconEmojiKeyPressed,
        "emoji_more_key",                R.styleable.Keyboard_iconEmojiMoreKey,
        "emoji_more_key_pressed",        R.styleable.Keyboard_iconEmojiMoreKeyPressed,
        "emoji_key_on_key",              R.styleable.Keyboard_iconEmojiKey,
        "emoji_hint",                    R.styleable.Keyboard_iconEmojiHint,
        "space_key",                     R.styleable.Keyboard_iconSpaceKey,
        "enter_key",                     R.styleable.Keyboard_iconEnterKey,
        "go_key",                        R.styleable.Keyboard_iconGoKey,
        "send_key",                      R.styleable.Keyboard_iconSendKey,
        "next_key",                      R.styleable.Keyboard_iconNextKey,
        "done_key",                      R.styleable.Keyboard_iconDoneKey,
        "previous_key",                  R.styleable.Keyboard_iconPreviousKey,
        "search_key",                    R.styleable.Keyboard_iconSearchKey,
        "tab_key",                       R.styleable.Keyboard_iconTabKey,
        "shortcut_key_on_key",           R.styleable.Keyboard_iconShortcutKeyOnKey,
        "shortcut_key",                  R.styleable.Keyboard_iconShortcutKey,
        "shortcut_key_pressed",          R.styleable.Keyboard_iconShortcutKeyPressed,
        "shortcut_for_label",            R.styleable.Keyboard_iconShortcutForLabel,
        "shortcut_smile",                R.styleable.Keyboard_iconShortcutSmile,
        "space_key_for_number_layout",   R.styleable.Keyboard_iconSpaceKeyForNumberLayout,
        "shift_key_shifted",             R.styleable.Keyboard_iconShiftKeyShifted,
        "shift_key_shifted_lock",        R.styleable.Keyboard_iconShiftKeyShiftedLock,
        "shortcut_key_disabled",         R.styleable.Keyboard_iconShortcutKeyDisabled,
        "tab_key_preview",               R.styleable.Keyboard_iconTabKeyPreview,
        "language_switch_key",           R.styleable.Keyboard_iconLanguageSwitchKey,
        "language_switch_key_on_kb",     R.styleable.Keyboard_iconLanguageSwitchKeyOnKb,
        "keyboard_switch_key",           R.styleable.Keyboard_iconKeyboardSwitchKey,
        "keyboard_switch_key_pressed",   R.styleable.Keyboard_iconKeyboardSwitchKeyPressed,
        "navigation_up",                 R.styleable.Keyboard_iconNavigationUp,
        "navigation_down",               R.styleable.Keyboard_iconNavigationDown,
        "navigation_left",               R.styleable.Keyboard_iconNavigationLeft,
        "navigation_right",              R.styleable.Keyboard_iconNavigationRight,
        "navigation_up_on_main_above",   R.styleable.Keyboard_iconNavigationUpOnMainAbove,
        "navigation_down_on_main_above", R.styleable.Keyboard_iconNavigationDownOnMainAbove,
        "navigation_left_on_main_above", R.styleable.Keyboard_iconNavigationLeftOnMainAbove,
        "navigation_right_on_main_above",29,
        "navigation_up_on_main_below",   R.styleable.Keyboard_iconNavigationUpOnMainBelow,
        "navigation_down_on_main_below", R.styleable.Keyboard_iconNavigationDownOnMainBelow,
        "navigation_left_on_main_below", R.styleable.Keyboard_iconNavigationLeftOnMainBelow,
        "navigation_right_on_main_below",30,
        "hide_keyboard_key",             R.styleable.Keyboard_iconHideKeyboardKey,
        "numpad_key",                    R.styleable.Keyboard_iconNumpadKey,
    };

    /**
     * Indexed by icon id; its length is the number of icon ids and sizes the per-instance arrays.
     */
    private static final String[] iconNames = new String[iconTable.length / 2];

    static {
        // Example: "shift_key" is the second pair, so it gets id 1. "undefined" has attribute 0,
        // so it gets id 0 but no attribute mapping. When two names share an attribute, as
        // emoji_key and emoji_key_on_key do, put overwrites, and the attribute maps only to the
        // later name's id.
        int index = 0;
        for (int i = 0; i < iconTable.length; i += 2, ++index) {
            final String iconName = (String)iconTable[i];
            final int iconId = (Integer)iconTable[i + 1];
            if (iconId != 0) {
                resourceToIconId.put(iconId, index);
            }
            iconIdByName.put(iconName, index);
            iconNames[index] = iconName;
        }
    }

    /**
     * Per-instance cache indexed by icon id, filled lazily by loadDrawable or directly by the
     * theme methods.
     */
    private final Drawable[] drawables;
    /**
     * Resource ids recorded by readResourceIds; 0 means no resource was specified for that icon.
     */
    private final int[] resourceIds;

    public KeyboardIconsSet() {
        drawables = new Drawable[iconNames.length];
        resourceIds = new int[iconNames.length];
    }
    /**
     * Load the requested icon into the drawable cache from the resource read
     * from the attributes. Returns null if no resource has been specified.
     */
    private Drawable loadDrawable(Context context, int iconId) {
        // A cached entry wins, so a drawable set by a theme method is returned even when a
        // resource id is also recorded.
        if (drawables[iconId] != null) // already loaded
            return drawables[iconId];
        if (resourceIds[iconId] != 0) { // has the resource been specified by attributes?
            // mutate gives this drawable its own state, so later bounds changes or color filters
            // do not affect other drawables loaded from the same resource.
            Drawable drawable = context.getResources().getDrawable(resourceIds[iconId]).mutate();
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            // A lookup with no recorded resource id caches nothing, so a later readResourceIds
            // call can still supply a resource for that id.
            drawables[iconId] = drawable;
        }
        return drawables[iconId];
    }

    /**
     * Throws for an unknown name. The static initializer below resolves ids through this method,
     * so a missing table name makes class initialization fail.
     */
    public static int getIconId(String name) {
        final Integer iconId = iconIdByName.get(name);
        if (iconId == null)
            throw new RuntimeException("unknown icon name: " + name);
        return iconId.intValue();
    }

    /**
     * Never throws; an out-of-range id yields a label, for example -1 gives "unknown<-1>".
     */
    public static String getIconName(int iconId) {
        final String name = (iconId >= 0 && iconId < iconNames.length) ? iconNames[iconId]
                : "unknown<" + iconId + ">";
        return name;
    }

    /**
     * For each icon name, a theme drawable replaces the cache entry. Three names fall back to
     * their base icon's theme drawable. Names with no theme drawable keep their existing cache
     * entry, which is not cleared.
     */
    public final void applyThemeOverrides(ExternalKeyboardTheme theme) {
        for (int i = 0; i < iconNames.length; ++i) {
            String key = iconNames[i];
            Drawable value = theme.getDrawable(key);

            if (value == null) { // fallback: some icons default to the drawable of their base icon
                switch (key) {
                    case "shortcut_key_on_key":
                        value = theme.getDrawable("shortcut_key");
                        break;

                    case "shift_key_shifted_lock":
                        value = theme.getDrawable("shift_key_shifted");
                        break;

                    case "emoji_key_on_key":
                        value = theme.getDrawable("emoji_key");
                        break;
                }
            }

            if (value != null) { // replace the base theme drawable
                drawables[i] = value;
            }
        }
    }
    /**
     * Returns null when neither the icon nor its fallback has a drawable. Only settings_more_key
     * and emoji_more_key fall back, to settings_key and emoji_key.
     */
    public final Drawable getIcon(Context context, int iconId) {
        if (iconId < 0 || iconId >= iconNames.length)
            throw new RuntimeException("unknown icon id: " + getIconName(iconId));

        Drawable drawable = loadDrawable(context, iconId);
        if (drawable == null) {
            if (iconId == settingsMoreKeyId) {
                return loadDrawable(context, settingsKeyId);
            } else if (iconId == emojiMoreKeyId) {
                return loadDrawable(context, emojiKeyId);
            }
        }
        return drawable;
    }
    /**
     * Prefers the pressed variant of the listed icons and otherwise returns the icon itself.
     * Example: for settings_more_key with no pressed drawable, it recurses with settings_key,
     * which returns settings_key_pressed if present, else settings_key. In that case
     * settings_more_key's own drawable is never returned.
     */
    public final Drawable getIconOrFallback(Context context, int iconId) {
        if (iconId < 0 || iconId >= iconNames.length)
            throw new RuntimeException("unknown icon id: " + getIconName(iconId));

        Drawable drawable = null;
        if (iconId == deleteKeyId) {
            drawable = loadDrawable(context, deleteKeyPressedId);
        } else if (iconId == settingsKeyId) {
            drawable = loadDrawable(context, settingsKeyPressedId);
        } else if (iconId == navigationKeyId) {
            drawable = loadDrawable(context, navigationKeyPressedId);
        } else if (iconId == emojiKeyId) {
            drawable = loadDrawable(context, emojiKeyPressedId);
        } else if (iconId == shortcutKeyId) {
            drawable = loadDrawable(context, shortcutKeyPressedId);
        } else if (iconId == settingsMoreKeyId) {
            drawable = loadDrawable(context, settingsMoreKeyPressedId);
            if (drawable == null)
                return getIconOrFallback(context, settingsKeyId);
        } else if (iconId == emojiMoreKeyId) {
            drawable = loadDrawable(context, emojiMoreKeyPressedId);
            if (drawable == null)
                return getIconOrFallback(context, emojiKeyId);
        } else if (iconId == oneHandModeId) {
            drawable = loadDrawable(context, oneHandModePressedId);
        } else if (iconId == keyboardSwitchKeyId) {
            drawable = loadDrawable(context, keyboardSwitchKeyPressedId);
        }

        if (drawable != null)
            return drawable;

        return loadDrawable(context, iconId);
    }

    /**
     * Also true for an icon that has a recorded resource id but has not been loaded yet. There is
     * no range check, so an out-of-range id throws ArrayIndexOutOfBoundsException.
     */
    public final boolean hasIcon(int iconId) {
        return drawables[iconId] != null || resourceIds[iconId] != 0;
    }

    /**
     * Read icon attributes using already opened styled attributes, retrieving the
     * resource IDs for each icon at the specified indexes in the attrs array.  If
     * a requested icon attr is not defined, the resource id defaults to 0.
     * Icons are not actually loaded from resources at this point.
     */
    public final void readResourceIds(TypedArray keyboardAttrs) {
        // Until this runs, resourceIds holds only zeros, and icons resolve only through drawables
        // set by the theme methods.
        final SparseIntArray map = resourceToIconId;
        for (int i = 0, count = map.size(); i < count; ++i) {
            final int attrIndex = map.keyAt(i);
            try {
                // An attribute left undefined in the keyboard style gives 0, which loadDrawable
                // treats as no resource.
                final int resId = keyboardAttrs.getResourceId(attrIndex, 0);
                final int iconId = map.get(attrIndex);
                resourceIds[iconId] = resId;
            } catch (Resources.NotFoundException e) {
                // On lookup failure the icon's previous resource id stays in place and the
                // remaining attributes are still read.
                Log.w("KeyboardIconsSet", "Drawable resource for icon attribute #" + attrIndex + " not found: " + e);
            }
        }
    }

    /**
     * Assigned in the static block below, which must stay after the block that fills iconIdByName;
     * otherwise getIconId would throw during class initialization.
     */
    private static final int deleteKeyId;
    private static final int settingsKeyId;
    private static final int settingsMoreKeyId;
    private static final int navigationKeyId;
    private static final int emojiKeyId;
    private static final int emojiMoreKeyId;
    private static final int shortcutKeyId;

    private static final int deleteKeyPressedId;
    private static final int settingsKeyPressedId;
    private static final int settingsMoreKeyPressedId;
    private static final int navigationKeyPressedId;
    private static final int emojiKeyPressedId;
    private static final int emojiMoreKeyPressedId;
    private static final int shortcutKeyPressedId;

    private static final int oneHandModeId;
    private static final int oneHandModePressedId;
    private static final int keyboardSwitchKeyId;
    private static final int keyboardSwitchKeyPressedId;
    private static final int numpadKeyId;
    private static final int spaceKeyForNumberLayoutId;

    /**
     * Maps an icon name to the theme color key used to tint it and the icon id whose cache entry
     * receives the tinted drawable.
     */
    private static final HashMap<String, Pair<String, Integer>> themeColorAttrs = new HashMap<>();

    static {
        deleteKeyId = KeyboardIconsSet.getIconId("delete_key");
        settingsKeyId = KeyboardIconsSet.getIconId("settings_key");
        settingsMoreKeyId = KeyboardIconsSet.getIconId("settings_more_key");
        navigationKeyId = KeyboardIconsSet.getIconId("navigation_key");
        emojiKeyId = KeyboardIconsSet.getIconId("emoji_key");
        emojiMoreKeyId = KeyboardIconsSet.getIconId("emoji_more_key");
        shortcutKeyId = KeyboardIconsSet.getIconId("shortcut_key");

        deleteKeyPressedId = KeyboardIconsSet.getIconId("delete_key_pressed");
        settingsKeyPressedId = KeyboardIconsSet.getIconId("settings_key_pressed");
        settingsMoreKeyPressedId = KeyboardIconsSet.getIconId("settings_more_key_pressed");
        navigationKeyPressedId = KeyboardIconsSet.getIconId("navigation_key_pressed");
        emojiKeyPressedId = KeyboardIconsSet.getIconId("emoji_key_pressed");
        emojiMoreKeyPressedId = KeyboardIconsSet.getIconId("emoji_more_key_pressed");
        shortcutKeyPressedId = KeyboardIconsSet.getIconId("shortcut_key_pressed");

        oneHandModeId = KeyboardIconsSet.getIconId("one_hand_mode");
        oneHandModePressedId = KeyboardIconsSet.getIconId("one_hand_mode_pressed");
        keyboardSwitchKeyId = KeyboardIconsSet.getIconId("keyboard_switch_key");
        keyboardSwitchKeyPressedId = KeyboardIconsSet.getIconId("keyboard_switch_key_pressed");
        numpadKeyId = KeyboardIconsSet.getIconId("numpad_key");
        spaceKeyForNumberLayoutId = KeyboardIconsSet.getIconId("space_key_for_number_layout");

        KeyboardIconsSet.getIconId("language_switch_key");
        KeyboardIconsSet.getIconId("language_switch_key_on_kb");

        // Pressed variants take the pressed text color and normal variants the normal text color;
        // the numpad and number-layout space icons use the dark key text color instead.
        themeColorAttrs.put("one_hand_mode", new Pair<>("moreKeysKeyTextColor", oneHandModeId));
        themeColorAttrs.put("one_hand_mode_pressed", new Pair<>("moreKeysKeyPressedTextColor", oneHandModePressedId));

        themeColorAttrs.put("settings_key", new Pair<>("moreKeysKeyTextColor", settingsKeyId));
        themeColorAttrs.put("settings_key_pressed", new Pair<>("moreKeysKeyPressedTextColor", settingsKeyPressedId));

        themeColorAttrs.put("settings_more_key", new Pair<>("moreKeysKeyTextColor", settingsMoreKeyId));
        themeColorAttrs.put("settings_more_key_pressed", new Pair<>("moreKeysKeyPressedTextColor", settingsMoreKeyPressedId));

        themeColorAttrs.put("navigation_key", new Pair<>("moreKeysKeyTextColor", navigationKeyId));
        themeColorAttrs.put("navigation_key_pressed", new Pair<>("moreKeysKeyPressedTextColor", navigationKeyPressedId));

        themeColorAttrs.put("emoji_key", new Pair<>("moreKeysKeyTextColor", emojiKeyId));
        themeColorAttrs.put("emoji_key_pressed", new Pair<>("moreKeysKeyPressedTextColor", emojiKeyPressedId));

        themeColorAttrs.put("emoji_more_key", new Pair<>("moreKeysKeyTextColor", emojiMoreKeyId));
        themeColorAttrs.put("emoji_more_key_pressed", new Pair<>("moreKeysKeyPressedTextColor", emojiMoreKeyPressedId));

        themeColorAttrs.put("shortcut_key", new Pair<>("moreKeysKeyTextColor", shortcutKeyId));
        themeColorAttrs.put("shortcut_key_pressed", new Pair<>("moreKeysKeyPressedTextColor", shortcutKeyPressedId));

        themeColorAttrs.put("numpad_key", new Pair<>("keyTextDarkColor", numpadKeyId));
        themeColorAttrs.put("space_key_for_number_layout", new Pair<>("keyTextDarkColor", spaceKeyForNumberLayoutId));

        themeColorAttrs.put("keyboard_switch_key", new Pair<>("moreKeysKeyTextColor", keyboardSwitchKeyId));
        themeColorAttrs.put("keyboard_switch_key_pressed", new Pair<>("moreKeysKeyPressedTextColor", keyboardSwitchKeyPressedId));
    }

    /**
     * Each entry writes only its own icon id, so the unordered HashMap iteration does not change
     * the result. A theme without a theme object or attributes skips every entry. The color falls
     * back to white when the theme lacks the key.
     */
    public final void applyTheme(Context context, ExternalKeyboardTheme theme) {
        for (Map.Entry<String, Pair<String, Integer>> entry : themeColorAttrs.entrySet()) {
            if (theme == null || theme.getThemeObject() == null || theme.getThemeObject().attributes == null) {
                continue;
            }

            String attrName = entry.getKey();
            Pair<String, Integer> value = entry.getValue();
            String themeKey = value.first;
            int iconId = value.second;
            Drawable externalDrawable = theme.getDrawable(attrName);
            int color = theme.getColor(Color.WHITE, themeKey);

            Drawable drawable = null;
            Resources res = context.getResources();

            // An icon the theme supplies itself is left to applyThemeOverrides and is not tinted.
            if (externalDrawable != null) {
                continue;
            }

            if (iconId == settingsKeyId || iconId == settingsMoreKeyId) {
                drawable = res.getDrawable(2131231858);
            }
            else if (iconId == settingsKeyPressedId || iconId == settingsMoreKeyPressedId) {
                // A theme that supplies only the base settings icon leaves the pressed variant
                // untouched, so the pressed cache entry is not replaced by a tinted bundled
                // drawable.
                Drawable externalSettingsPressedDrawable = theme.getDrawable("settings_key");
                if (externalSettingsPressedDrawable != null) {
                    continue;
                }
                drawable = res.getDrawable(2131231860);
            }
            else if (iconId == navigationKeyId) {
                drawable = res.getDrawable(2131231832);
            }
            else if (iconId == navigationKeyPressedId) {
                Drawable externalNavigationPressedDrawable = theme.getDrawable("navigation_key");
                if (externalNavigationPressedDrawable != null) {
                    continue;
                }

                drawable = res.getDrawable(2131231833);
            }
            else if (iconId == emojiKeyId) {
                drawable = res.getDrawable(2131231888);
            }
            else if (iconId == emojiKeyPressedId || iconId == emojiMoreKeyPressedId) {
                Drawable externalEmojiPressedDrawable = theme.getDrawable("emoji_key");
                if (externalEmojiPressedDrawable != null) {
                    continue;
                }
                drawable = res.getDrawable(2131231891);
            }
            else if (iconId == emojiMoreKeyId) {
                drawable = res.getDrawable(2131231888);
            }
            else if (iconId == shortcutKeyId) {
                drawable = res.getDrawable(2131231911);
            }
            else if (iconId == shortcutKeyPressedId) {
                Drawable externalShortcutPressedDrawable = theme.getDrawable("shortcut_key");
                if (externalShortcutPressedDrawable != null) {
                    continue;
                }
                drawable = res.getDrawable(2131231910);
            }
            else if (iconId == oneHandModeId) {
                drawable = res.getDrawable(2131231919);
            }
            else if (iconId == oneHandModePressedId) {
                // The pressed one-hand icon loads the same bundled drawable as the normal one;
                // only the pressed text color distinguishes them.
                Drawable externalOneHandModeDrawable = theme.getDrawable("one_hand_mode");
                if (externalOneHandModeDrawable != null) {
                    continue;
                }
                drawable = res.getDrawable(2131231919);
            }
            else if (iconId == keyboardSwitchKeyId) {
                drawable = res.getDrawable(2131231900);
            }
            else if (iconId == keyboardSwitchKeyPressedId) {
                Drawable externalKeyboardSwitchDrawable = theme.getDrawable("keyboard_switch_key");
                if (externalKeyboardSwitchDrawable != null) {
                    continue;
                }
                drawable = res.getDrawable(2131231901);
            }
            else if (iconId == numpadKeyId) {
                Drawable externalNumpadDrawable = theme.getDrawable("numpad_key");
                if (externalNumpadDrawable != null) {
                    continue;
                }
                drawable = res.getDrawable(2131231290);
            }
            else if (iconId == spaceKeyForNumberLayoutId) {
                drawable = res.getDrawable(2131231893);
            }

            if (drawable == null) {
                continue;
            }
            // SRC_IN keeps the drawable's alpha shape and replaces its colors with the theme
            // color. mutate keeps that filter from tinting other drawables of the same resource.
            drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Cached here, this tinted drawable is what loadDrawable returns for the icon from now
            // on, ahead of any attribute resource.
            drawables[iconId] = drawable;
        }
    }
}
