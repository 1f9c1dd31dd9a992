/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quadeno.inputmethod.labankey.themestore;

class StoreApi$1 {}
