/*
 * Zip entry names shared by the theme exporter and importer, which both implement this interface.
 */
package com.quadeno.inputmethod.labankey.customization.io;

interface Const {
    String SNAPSHOT = "snapshot";
    String BACKGROUND = "background";
    String INFO = "info";
}
