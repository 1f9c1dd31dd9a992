/*
 * One parsed style entry: element tag, name and value, defaulting to empty strings.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

public class ThemesParser$StyleItem {
    public String tag = "";
    public String name = "";
    public String value = "";
}
