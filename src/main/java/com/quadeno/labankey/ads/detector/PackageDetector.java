/*
 * Reads the package name of the app being edited from the editor info, returning an empty string
 * for null input; the instance holds no state.
 */
package com.quadeno.labankey.ads.detector;

import android.view.inputmethod.EditorInfo;

/**
 * Gives the package name of the app being edited
 */

public class PackageDetector {
    private static PackageDetector instance;
    private PackageDetector() {}
    public static PackageDetector getInstance() {
        if (instance == null) {
            synchronized (PackageDetector.class) {
                if (instance == null) {
                    instance = new PackageDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so it works without getInstance.
     */
    public static String getPackageName(EditorInfo editorInfo) {
        if (editorInfo != null) {
            return editorInfo.packageName;
        }
        return "";
    }
}
