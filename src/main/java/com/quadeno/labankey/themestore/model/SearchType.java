/*
 * The two search kinds; the search history reads and writes only THEME.
 */
package com.quadeno.labankey.themestore.model;

public enum SearchType {
    THEME, USER
}
