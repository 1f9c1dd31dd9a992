package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.android.inputmethod.keyboard.Key;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ResourceUtils;

/**
 * The look of keys as an XML layout or style sets it: typeface, text sizes (pixels or ratios of
 * the key height) and colours. A value left out is 0 (or NaN for sizes) and does not override.
 */
public final class KeyVisualAttributes {
    private Typeface typeface;

    public float letterRatio;
    public int letterSize;
    public float labelRatio;
    public int labelSize;
    public float largeLetterRatio;
    public float hintLetterRatio;
    public float shiftedLetterHintRatio;
    public float hintLabelRatio;
    public float previewTextRatio;

    public int textColor;
    public int pressedTextColor;
    public int alphabetTextColor;
    public int secondaryTextColor;
    public int darkTextColor;
    public int actionTextColor;
    public int inactivatedTextColor;
    public int shadowColor;
    public int darkShadowColor;
    public int hintLetterColor;
    public int hintLabelColor;
    public int shiftedLetterHintInactivatedColor;
    public int shiftedLetterHintActivatedColor;
    public int previewTextColor;

    // The emoji strip names some colours after their theme keys; a non-zero value wins over the
    // colour of the same role above.
    public int textActionColor;
    public int textDarkColor;
    public int textInactivatedColor;
    public int textShadowColor;
    public int textDarkShadowColor;

    public float labelOffCenterRatio;
    public float hintLabelOffCenterRatio;

    private KeyVisualAttributes() {
    }

    /**
     * Reads the key attributes of a Keyboard_Key TypedArray (a layout, a row or a style).
     */
    public static KeyVisualAttributes newInstance(final TypedArray keyAttr) {
        final KeyVisualAttributes v = new KeyVisualAttributes();
        final int typefaceStyle = keyAttr.getInt(R.styleable.Keyboard_Key_keyTypeface, -1);
        v.typeface = typefaceStyle < 0 ? null : Typeface.defaultFromStyle(typefaceStyle);
        v.letterRatio = ResourceUtils.getFraction(keyAttr, R.styleable.Keyboard_Key_keyLetterSize);
        v.letterSize = ResourceUtils.getDimensionPixelSizeOrDefault(keyAttr, R.styleable.Keyboard_Key_keyLetterSize);
        v.labelRatio = ResourceUtils.getFraction(keyAttr, R.styleable.Keyboard_Key_keyLabelSize);
        v.labelSize = ResourceUtils.getDimensionPixelSizeOrDefault(keyAttr, R.styleable.Keyboard_Key_keyLabelSize);
        v.largeLetterRatio = ResourceUtils.getFraction(keyAttr, R.styleable.Keyboard_Key_keyLargeLetterRatio);
        v.hintLetterRatio = ResourceUtils.getFraction(keyAttr, R.styleable.Keyboard_Key_keyHintLetterRatio);
        v.shiftedLetterHintRatio = ResourceUtils.getFraction(keyAttr, R.styleable.Keyboard_Key_keyShiftedLetterHintRatio);
        v.hintLabelRatio = ResourceUtils.getFraction(keyAttr, R.styleable.Keyboard_Key_keyHintLabelRatio);
        v.previewTextRatio = ResourceUtils.getFraction(keyAttr, R.styleable.Keyboard_Key_keyPreviewTextRatio);
        v.labelOffCenterRatio = ResourceUtils.getFractionOrDefault(keyAttr, R.styleable.Keyboard_Key_keyLabelOffCenterRatio, 0.0f);
        v.hintLabelOffCenterRatio = ResourceUtils.getFractionOrDefault(keyAttr, R.styleable.Keyboard_Key_keyHintLabelOffCenterRatio, 0.0f);

        v.textColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyTextColor, 0);
        v.pressedTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyPressedTextColor, 0);
        v.alphabetTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyAlphabetTextColor, 0);
        v.secondaryTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_keySecondaryTextColor, 0);
        v.darkTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyTextDarkColor, 0);
        v.actionTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyTextActionColor, 0);
        v.inactivatedTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyTextInactivatedColor, 0);
        v.shadowColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyTextShadowColor, 0);
        v.darkShadowColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyTextDarkShadowColor, 0);
        v.hintLetterColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyHintLetterColor, 0);
        v.hintLabelColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyHintLabelColor, 0);
        v.shiftedLetterHintInactivatedColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyShiftedLetterHintInactivatedColor, 0);
        v.shiftedLetterHintActivatedColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyShiftedLetterHintActivatedColor, 0);
        v.previewTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyPreviewTextColor, 0);
        return v;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(final Typeface typeface) {
        this.typeface = typeface;
    }

    static int pick(final int main, final int alias) {
        return alias != 0 ? alias : main;
    }
}
