/*
 * Declares an empty interface; ThemeExporter implements it without gaining members.
 */
package com.quadeno.labankey.themestore.customization.io;

interface Const {
}
