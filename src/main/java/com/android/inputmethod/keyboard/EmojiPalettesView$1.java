/*
 * Declares an empty package-private class with no state or behavior.
 */
package com.android.inputmethod.keyboard;

class EmojiPalettesView$1 {
}
