/*
 * Holds one theme package name per instance, plus a static set of known theme package names that
 * is filled once, when the class loads.
 */
package com.quadeno.labankey.themestore.model;

import java.util.HashSet;

public class ThemeAppInfo {
    public String themePackage;
    /**
     * Declared with the raw HashSet type, so entries read back as Object.
     */
    static public HashSet knownPackages = new HashSet<String>();

    static {
        //add if necessary
        knownPackages.add("com.quadeno.inputmethod.labankey.colorful");
        knownPackages.add("com.quadeno.inputmethod.labankey.clay");
        knownPackages.add("com.quadeno.inputmethod.labankey.simple");
        knownPackages.add("com.quadeno.inputmethod.labankey.rosethemes");
        knownPackages.add("com.quadeno.inputmethod.labankey.euro");
    }
}
