/*
 * Holds one parsed style element: its tag name plus its name and value attributes.
 */
package com.quadeno.labankey.themestore.utils;

public class ThemesParser$StyleItem {
    public String tagName = "";

    public String attrName = "";

    public String attrValue = "";
}
