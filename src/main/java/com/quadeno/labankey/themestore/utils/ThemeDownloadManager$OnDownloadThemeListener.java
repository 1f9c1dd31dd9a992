/*
 * Callbacks that report, by theme id, when a theme download starts, fails or is removed.
 */
package com.quadeno.labankey.themestore.utils;

public interface ThemeDownloadManager$OnDownloadThemeListener {
    void onDownloadRemoved(String themeId);
    void onDownloadFailed(String themeId);
    void onDownloadStarted(String themeId);
}
