package com.quadeno.labankey.themestore.customization;

/**
 * A background gradient of the theme editor: its colours, its angle in degrees and the colour
 * that stands for it where a single colour is needed (the first one).
 */
public class ColorGradient {
    public final int[] colors;
    public final int angle;
    public final int baseColor;

    public ColorGradient(int[] colors, int angle) {
        this.colors = colors;
        this.angle = angle;
        this.baseColor = colors.length > 0 ? colors[0] : 0;
    }

    /** The gradients the editor offers. */
    public static final ColorGradient[] PRESETS = {
            new ColorGradient(new int[]{0xFF2196F3, 0xFF21CBF3}, 90),
            new ColorGradient(new int[]{0xFFFF512F, 0xFFDD2476}, 90),
            new ColorGradient(new int[]{0xFF00B09B, 0xFF96C93D}, 90),
            new ColorGradient(new int[]{0xFF8E2DE2, 0xFF4A00E0}, 90),
            new ColorGradient(new int[]{0xFFF7971E, 0xFFFFD200}, 90),
            new ColorGradient(new int[]{0xFF232526, 0xFF414345}, 90),
            new ColorGradient(new int[]{0xFFEE9CA7, 0xFFFFDDE1}, 90),
            new ColorGradient(new int[]{0xFF1D2B64, 0xFFF8CDDA}, 45),
            new ColorGradient(new int[]{0xFF0F2027, 0xFF203A43, 0xFF2C5364}, 0),
            new ColorGradient(new int[]{0xFFFC466B, 0xFF3F5EFB}, 0),
    };
}
