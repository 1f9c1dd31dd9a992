package com.quadeno.labankey.themestore.customization;

import android.graphics.Color;

import com.quadeno.inputmethod.labankey.R;

/**
 * Colour tables and colour arithmetic of the theme editor and of the keyboard views.
 */
public final class Colors {

    /** The swatches of the editor's colour lists. */
    public static final int[] palette = {
            0xFFFFFFFF, 0xFFEEEEEE, 0xFFBDBDBD, 0xFF757575, 0xFF424242, 0xFF212121, 0xFF000000,
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107,
            0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF607D8B,
    };

    /** Half transparent swatches for shadows, highlights and overlays. */
    public static final int[] overlayColors = {
            0x00000000, 0x40000000, 0x80000000, 0xC0000000, 0x40FFFFFF, 0x80FFFFFF, 0xC0FFFFFF,
            0x80F44336, 0x80E91E63, 0x809C27B0, 0x803F51B5, 0x802196F3, 0x80009688, 0x804CAF50,
            0x80FFEB3B, 0x80FF9800, 0x80795548,
    };

    /** The background colours the photo theme screen offers first. */
    public static final int[] DEFAULT_COLORS = {
            0xFF212121, 0xFF37474F, 0xFF3F51B5, 0xFF2196F3, 0xFF009688, 0xFF4CAF50, 0xFFFFC107,
            0xFFFF5722, 0xFFE91E63, 0xFF9C27B0, 0xFFEEEEEE, 0xFFFFFFFF,
    };

    /**
     * The built-in background patterns, addressed as "pattern://index". Sixteen entries: a
     * pattern URI with a host of 16 or more falls back to entry 0.
     */
    public static final int[] resourceIds = {
            R.drawable.custom_pattern_0, R.drawable.custom_pattern_1, R.drawable.custom_pattern_2,
            R.drawable.custom_pattern_3, R.drawable.custom_pattern_4, R.drawable.custom_pattern_5,
            R.drawable.custom_pattern_6, R.drawable.custom_pattern_7, R.drawable.custom_pattern_8,
            R.drawable.custom_pattern_9, R.drawable.custom_pattern_10, R.drawable.custom_pattern_11,
            R.drawable.custom_pattern_12, R.drawable.custom_pattern_13, R.drawable.custom_pattern_14,
            R.drawable.custom_pattern_15,
    };
    public static final int[] iconResIds = resourceIds;
    public static final int[] patternImages = resourceIds;

    /** True where the pattern of the same index is dark, so that light text goes on it. */
    public static final boolean[] patternDarkFlags = {
            false, false, true, true, false, true, false, true,
            false, true, false, true, false, true, false, true,
    };

    private Colors() {
    }

    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (Math.max(0, Math.min(255, alpha)) << 24);
    }

    public static float getAlphaFraction(int color) {
        return Color.alpha(color) / 255f;
    }

    public static float getHue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[0];
    }

    public static float getValue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    /** The colour with its HSV value replaced; alpha is kept. */
    public static int withValue(int color, float value) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.max(0f, Math.min(1f, value));
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** Perceived brightness, 0..255. */
    private static int luminance(int color) {
        return (30 * Color.red(color) + 59 * Color.green(color) + 11 * Color.blue(color)) / 100;
    }

    public static boolean isDark(int color) {
        return luminance(color) < 128;
    }

    /** Darker than light grey: white text still reads on it. */
    public static boolean isDim(int color) {
        return luminance(color) < 160;
    }

    /** So light that it needs an outline on a white background. */
    public static boolean isLight(int color) {
        return luminance(color) > 224;
    }

    /** The tint that goes with a picked colour: a darker tone of a light colour, a lighter tone of a dark one. */
    public static int applyTint(int color) {
        float value = getValue(color);
        return withValue(color, isDark(color) ? value + 0.2f : value - 0.15f);
    }

    /** Multiplies two colours channel by channel. */
    public static int multiply(int color1, int color2) {
        return Color.argb(Color.alpha(color1) * Color.alpha(color2) / 255,
                Color.red(color1) * Color.red(color2) / 255,
                Color.green(color1) * Color.green(color2) / 255,
                Color.blue(color1) * Color.blue(color2) / 255);
    }

    /** The average of two colours. */
    public static int mixColors(int color1, int color2) {
        return Color.argb((Color.alpha(color1) + Color.alpha(color2)) / 2,
                (Color.red(color1) + Color.red(color2)) / 2,
                (Color.green(color1) + Color.green(color2)) / 2,
                (Color.blue(color1) + Color.blue(color2)) / 2);
    }

    /** A grey a little lighter than the colour, so that a near-black bar stays visible. */
    public static int getGreyColor(int color) {
        int grey = Math.min(255, luminance(color) + 32);
        return Color.argb(Color.alpha(color), grey, grey, grey);
    }
}
