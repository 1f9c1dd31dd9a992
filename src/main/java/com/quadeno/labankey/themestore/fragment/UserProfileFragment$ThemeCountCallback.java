/*
 * Lets a host activity receive the theme count parsed from a list response.
 */
package com.quadeno.labankey.themestore.fragment;

public interface UserProfileFragment$ThemeCountCallback {
    void onThemeCount(int themeCount);
}
