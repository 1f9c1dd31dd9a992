/*
 * Describes a built-in keyboard theme by its name, style resource and enabled flag. It also keeps
 * the fixed table of eleven built-in themes and an icon table of the same length. getThemeResId
 * maps a stored theme name to its style by scanning that table.
 */
package com.quadeno.inputmethod.labankey.themes;

import com.quadeno.inputmethod.labankey.R;

public class KeyboardTheme {
    public final String name;
    public final int styleResId;
    /**
     * Two built-in entries are constructed with false; ExternalKeyboardTheme always passes true.
     */
    public final boolean enabled;
    public static final int[] iconResIds = new int[]{R.drawable.drawable_keyboard_theme_051e, R.drawable.drawable_keyboard_theme_0521, R.drawable.drawable_keyboard_theme_0519, R.drawable.drawable_keyboard_theme_051c, R.drawable.drawable_keyboard_theme_051d, R.drawable.drawable_keyboard_theme_051f, R.drawable.drawable_keyboard_theme_0522, R.drawable.drawable_keyboard_theme_0520, R.drawable.drawable_keyboard_theme_051a, R.drawable.drawable_keyboard_theme_051b, R.drawable.drawable_keyboard_theme_0523};
    public static final KeyboardTheme[] themes = new KeyboardTheme[]{new KeyboardTheme("laban", R.style.KeyboardTheme_laban, true), new KeyboardTheme("silver", R.style.KeyboardTheme_silver, true), new KeyboardTheme("ics", R.style.KeyboardTheme_ics, true), new KeyboardTheme("kitkat", R.style.KeyboardTheme_kitkat, true), new KeyboardTheme("l", R.style.KeyboardTheme_l, true), new KeyboardTheme("light", R.style.KeyboardTheme_light, true), new KeyboardTheme("winphone", R.style.KeyboardTheme_winphone, false), new KeyboardTheme("sense5", R.style.KeyboardTheme_sense5, false), new KeyboardTheme("ios6", R.style.KeyboardTheme_ios6, true), new KeyboardTheme("ios7", R.style.KeyboardTheme_ios7, true), new KeyboardTheme("wood", R.style.KeyboardTheme_wood, true)};

    public KeyboardTheme(String name, int styleResId, boolean enabled) {
        super();
        this.name = name;
        this.styleResId = styleResId;
        this.enabled = enabled;
    }

    // Falls back to the style of the "laban" theme when no theme matches
    public static int getThemeResId(String themeName) {
        KeyboardTheme[] allThemes = themes;
        int index = 0;

        int resId;
        // The bound 11 equals the length of themes. Adding or removing an entry means changing it,
        // otherwise the loop either skips entries or indexes past the end.
        for (resId = R.style.KeyboardTheme_laban; index < 11; ++index) {
            KeyboardTheme theme = allThemes[index];
            // Matching is exact and case-sensitive, and a null or unknown name keeps the laban
            // style; for example, "Silver" does not match "silver".
            if (theme.name.equals(themeName)) {
                resId = theme.styleResId;
                break;
            }
        }

        return resId;
    }

    /**
     * Holds three public strings with no behaviour of its own.
     */
    public static class ThemeId {
        public String path;
        public String displayName;
        public String name;
    }
}
