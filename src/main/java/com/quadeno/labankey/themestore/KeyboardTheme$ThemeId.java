package com.quadeno.labankey.themestore;

/**
 * Identifies a theme: an empty package name means a built-in theme,
 * an archive path means a theme loaded from a downloaded package file.
 */
public class KeyboardTheme$ThemeId {
    /**
     * Null or empty selects a built-in theme named by themeValue.
     */
    public String packageName;
    public String themeValue;
    public String archivePath;
}
