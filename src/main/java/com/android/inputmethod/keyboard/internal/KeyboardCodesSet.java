/*
 * Maps symbolic key names to integer key codes, with a second table for right-to-left locales that
 * swaps each pair of brackets. KEY_NAMES gives each name a position, and that position indexes
 * whichever code table is active. A single shared instance holds the active table: setLocale
 * selects a table and getCode reads from it, so a locale change applies to every caller.
 */
package com.android.inputmethod.keyboard.internal;

import java.util.HashMap;

public final class KeyboardCodesSet {
    /**
     * Position i of this array pairs with position i of DEFAULT_CODES and RTL_CODES, so a new name
     * must be added at the same position in both code arrays, or getCode returns the wrong code or
     * indexes past the end.
     */
    private static final String[] KEY_NAMES = {
        "key_tab",
        "key_enter",
        "key_space",
        "key_shift",
        "key_switch_alpha_symbol",
        "key_output_text",
        "key_delete",
        "key_settings",
        "key_navigation_panel",
        "key_shortcut",
        "key_action_enter",
        "key_action_next",
        "key_action_previous",
        "key_language_switch",
        "key_hide_keyboard",
        "key_emoji",
        "key_research",
        "key_unspecified",

        "key_left_parenthesis",
        "key_right_parenthesis",
        "key_less_than",
        "key_greater_than",
        "key_left_square_bracket",
        "key_right_square_bracket",
        "key_left_curly_bracket",
        "key_right_curly_bracket",

        "key_navigation_left",
        "key_navigation_right",
        "key_navigation_up",
        "key_navigation_down",

        "key_switch_to_navigation",
        "key_switch_to_number",

        "key_capslock",
        "key_shift_enter",
        "key_alpha_from_emoji",
        "key_one_hand_left",
        "key_one_hand_right",

        "key_numpad",
        "key_numpad_to_symbol",
        "key_numpad_to_alpha",
        "key_keyboard_switch",
    };

    /**
     * Filled by the first static block below, which must stay after this declaration so the map
     * exists before it is written.
     */
    private static final HashMap<String,Integer> indexByName = new HashMap<>();

    private static final int[] DEFAULT_CODES = {
        9,
        10,
        32,
        -1,
        -2,
        -3,
        -4,
        -5,
        -13,
        -6,
        -7,
        -8,
        -9,
        -10,
        -21,
        -18,
        -11,
        -12,

        '(',
        ')',
        '<',
        '>',
        '[',
        ']',
        '{',
        '}',

        -14,
        -15,
        -16,
        -17,

        -19,
        -20,

        -25,
        -23,
        -24,
        -32,
        -33,

        -34,
        -35,
        -36,
        1
    };

    // Same as DEFAULT_CODES, with the paired brackets mirrored for right-to-left languages
    private static final int[] RTL_CODES = {
        9,
        10,
        32,
        -1,
        -2,
        -3,
        -4,
        -5,
        -13,
        -6,
        -7,
        -8,
        -9,
        -10,
        -21,
        -18,
        -11,
        -12,

        ')',
        '(',
        '>',
        '<',
        ']',
        '[',
        '}',
        '{',

        -14,
        -15,
        -16,
        -17,

        -19,
        -20,

        -25,
        -23,
        -24,
        -32,
        -33,

        -34,
        -35,
        -36,
        1
    };

    /**
     * Alternating locale-name and code-table entries; the "DEFAULT" entry only matters if
     * setLocale is called with that exact string.
     */
    private static final Object[] LOCALE_TABLE = {
            "DEFAULT", DEFAULT_CODES,
            "ar",      RTL_CODES,
            "fa",      RTL_CODES,
            "iw",      RTL_CODES
    };

    static {
        // Example: "key_space" is at position 2, so it maps to index 2, and getCode returns
        // codes[2] = 32 in either table.
        for (int i = 0; i < KEY_NAMES.length; ++i) {
            indexByName.put(KEY_NAMES[i], Integer.valueOf(i));
        }
    }

    /**
     * Declared after LOCALE_TABLE and filled by the static block that follows it, so the table is
     * already built when it is read.
     */
    private static final HashMap<String,int[]> codesByLocale = new HashMap<>();

    static {
        for (int i = 0; i < LOCALE_TABLE.length; i += 2) {
            codesByLocale.put((String)LOCALE_TABLE[i], (int[])LOCALE_TABLE[i + 1]);
        }
    }

    /**
     * The table getCode reads from; it always refers to DEFAULT_CODES or RTL_CODES and is never
     * copied or changed in place.
     */
    private int[] codes;

    private KeyboardCodesSet() {
        codes = DEFAULT_CODES;
    }

    private static KeyboardCodesSet instance = null;

    /**
     * Lazily creates the single instance, and is synchronized so concurrent first calls cannot
     * create two instances.
     */
    public static synchronized KeyboardCodesSet getInstance() {
        if (instance == null) {
            instance = new KeyboardCodesSet();
        }
        return instance;
    }

    /**
     * Throws RuntimeException for a name not in KEY_NAMES, including null, instead of returning a
     * placeholder code.
     */
    public final int getCode(String codeName) {
        Integer index = indexByName.get(codeName);
        if (index == null) {
            throw new RuntimeException("Unknown key code: " + codeName);
        }
        return codes[index];
    }

    /**
     * Locales not in the table, such as "en", fall back to DEFAULT_CODES. After setLocale("ar"),
     * getCode("key_left_parenthesis") returns ')'.
     */
    public final void setLocale(String localeName) {
        int[] localeCodes = codesByLocale.get(localeName);
        codes = (localeCodes == null) ? DEFAULT_CODES : localeCodes;
    }
}
