/*
 * Declares an empty interface that has no methods to implement.
 */
package com.quadeno.labankey.themestore.utils;

public interface ThemeEventHelper$OnEventLoaded {
}
