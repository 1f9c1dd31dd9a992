/*
 * Declares an interface with no methods, so implementing it adds no behavior.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

public interface ThemeEventHelper$OnEventLoaded {

}
