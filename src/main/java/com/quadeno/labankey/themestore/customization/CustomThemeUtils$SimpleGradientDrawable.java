package com.quadeno.labankey.themestore.customization;

import android.graphics.drawable.GradientDrawable;

/**
 * A linear gradient, either a rounded swatch (corner radius and colours) or a keyboard background
 * (colours and angle in degrees; 0 runs left to right, 90 bottom to top).
 */
public class CustomThemeUtils$SimpleGradientDrawable extends GradientDrawable {

    public CustomThemeUtils$SimpleGradientDrawable(float cornerRadius, int[] colors) {
        super(Orientation.TOP_BOTTOM, colors);
        setCornerRadius(cornerRadius);
    }

    public CustomThemeUtils$SimpleGradientDrawable(int[] colors, int angle) {
        super(orientationOf(angle), colors);
    }

    static Orientation orientationOf(int angle) {
        switch (((angle % 360) + 360) % 360 / 45) {
            case 1: return Orientation.BL_TR;
            case 2: return Orientation.BOTTOM_TOP;
            case 3: return Orientation.BR_TL;
            case 4: return Orientation.RIGHT_LEFT;
            case 5: return Orientation.TR_BL;
            case 6: return Orientation.TOP_BOTTOM;
            case 7: return Orientation.TL_BR;
            default: return Orientation.LEFT_RIGHT;
        }
    }
}
