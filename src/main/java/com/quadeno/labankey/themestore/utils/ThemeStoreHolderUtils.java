/*
 * Declares an empty class with no fields or methods.
 */
package com.quadeno.labankey.themestore.utils;

public class ThemeStoreHolderUtils {
}
