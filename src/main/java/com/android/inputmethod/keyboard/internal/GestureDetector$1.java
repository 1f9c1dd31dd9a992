/*
 * Empty package-private class with no fields or methods.
 */
package com.android.inputmethod.keyboard.internal;

class GestureDetector$1 {
}
