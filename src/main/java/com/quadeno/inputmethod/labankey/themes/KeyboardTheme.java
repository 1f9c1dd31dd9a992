package com.quadeno.inputmethod.labankey.themes;

public class KeyboardTheme {
    public final String name;
    public final int styleResId;
    public final boolean enabled;
    /**
     * Holds 11 entries, the same count as themes.
     */
    public static final int[] iconResIds = new int[]{2130838814, 2130838817, 2130838809, 2130838812, 2130838813, 2130838815, 2130838818, 2130838816, 2130838810, 2130838811, 2130838819};
    public static final KeyboardTheme[] themes = new KeyboardTheme[]{new KeyboardTheme("laban", 2131558574, true), new KeyboardTheme("silver", 2131558577, true), new KeyboardTheme("ics", 2131558571, true), new KeyboardTheme("kitkat", 2131558572, true), new KeyboardTheme("l", 2131558573, true), new KeyboardTheme("light", 2131558575, true), new KeyboardTheme("winphone", 2131558578, false), new KeyboardTheme("sense5", 2131558576, false), new KeyboardTheme("ios6", 2131558569, true), new KeyboardTheme("ios7", 2131558570, true), new KeyboardTheme("wood", 2131558579, true)};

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
        // The bound 11 is the length of themes. A theme added past it would never be matched.
        for (resId = 2131558574; index < 11; ++index) {
            KeyboardTheme theme = allThemes[index];
            if (theme.name.equals(themeName)) {
                resId = theme.styleResId;
                break;
            }
        }

        return resId;
    }

    public static class ThemeId {
        public String path;
        public String displayName;
        public String name;
    }
}
