/*
 * Tells whether the default Paint can draw an emoji. Marshmallow and later ask hasGlyph, older
 * versions always answer true, and a missing hasGlyph method gives false.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.graphics.Paint;
import android.os.Build;

public class EmojiCompatChecker {
    private static final Paint paint = new Paint();

    public static boolean isEmojiSupported(String emoji){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return paint.hasGlyph(emoji);
            } catch (NoSuchMethodError e) {
            }
        } else {
            return true;
        }
        return false;
    }
}
