package com.quadeno.inputmethod.labankey.ads.detector;

import android.view.inputmethod.EditorInfo;

/**
 * this class detects which app package is active,
 */
public class PackageDetector {
    private static PackageDetector instance;

    private PackageDetector() {
    }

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
     * get the current package name of an edit text
     *
     * @param editorInfo contain the info of views editing by keyboard
     */
    public static String getPackageName(EditorInfo editorInfo) {
        // A null editorInfo yields "" instead of null, so callers always receive a string.
        if (editorInfo != null) {
            return editorInfo.packageName;
        }
        return "";
    }
}
