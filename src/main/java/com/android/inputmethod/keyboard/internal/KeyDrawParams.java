package com.android.inputmethod.keyboard.internal;

import android.graphics.Typeface;

import com.quadeno.inputmethod.labankey.ResourceUtils;

/**
 * Sizes and colours used to draw the keys of one keyboard. Sizes given as ratios are taken of the
 * key height; later updateParams calls override what earlier ones set.
 */
public final class KeyDrawParams {
    public Typeface typeface;

    public int letterSize;
    public int labelSize;
    public int largeLetterSize;
    public int hintLetterSize;
    public int shiftedLetterHintSize;
    public int hintLabelSize;
    public int previewTextSize;
    /** Text size of emoji keys (the letter size). */
    public int textSize;

    public int textColor;
    public int pressedTextColor;
    public int alphabetTextColor;
    public int emphasisTextColor;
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

    /** Pixels the label is moved up from the key centre. */
    public int labelOffset;
    /** Pixels an icon is moved up. */
    public int iconOffset;
    public float labelOffCenterRatio;
    public float hintLabelOffCenterRatio;

    public int alpha = 255;

    public KeyDrawParams() {
    }

    private KeyDrawParams(final KeyDrawParams copyFrom) {
        typeface = copyFrom.typeface;
        letterSize = copyFrom.letterSize;
        labelSize = copyFrom.labelSize;
        largeLetterSize = copyFrom.largeLetterSize;
        hintLetterSize = copyFrom.hintLetterSize;
        shiftedLetterHintSize = copyFrom.shiftedLetterHintSize;
        hintLabelSize = copyFrom.hintLabelSize;
        previewTextSize = copyFrom.previewTextSize;
        textSize = copyFrom.textSize;
        textColor = copyFrom.textColor;
        pressedTextColor = copyFrom.pressedTextColor;
        alphabetTextColor = copyFrom.alphabetTextColor;
        emphasisTextColor = copyFrom.emphasisTextColor;
        secondaryTextColor = copyFrom.secondaryTextColor;
        darkTextColor = copyFrom.darkTextColor;
        actionTextColor = copyFrom.actionTextColor;
        inactivatedTextColor = copyFrom.inactivatedTextColor;
        shadowColor = copyFrom.shadowColor;
        darkShadowColor = copyFrom.darkShadowColor;
        hintLetterColor = copyFrom.hintLetterColor;
        hintLabelColor = copyFrom.hintLabelColor;
        shiftedLetterHintInactivatedColor = copyFrom.shiftedLetterHintInactivatedColor;
        shiftedLetterHintActivatedColor = copyFrom.shiftedLetterHintActivatedColor;
        previewTextColor = copyFrom.previewTextColor;
        labelOffset = copyFrom.labelOffset;
        iconOffset = copyFrom.iconOffset;
        labelOffCenterRatio = copyFrom.labelOffCenterRatio;
        hintLabelOffCenterRatio = copyFrom.hintLabelOffCenterRatio;
        alpha = copyFrom.alpha;
    }

    /**
     * Applies attr on top of the current values for keys keyHeight pixels high; a null attr
     * changes nothing.
     */
    public void updateParams(final int keyHeight, final KeyVisualAttributes attr) {
        if (attr == null) {
            return;
        }
        if (attr.getTypeface() != null) {
            typeface = attr.getTypeface();
        }
        letterSize = selectTextSizeFromDimensionOrRatio(keyHeight, attr.letterSize, attr.letterRatio, letterSize);
        labelSize = selectTextSizeFromDimensionOrRatio(keyHeight, attr.labelSize, attr.labelRatio, labelSize);
        largeLetterSize = selectTextSize(keyHeight, attr.largeLetterRatio, largeLetterSize);
        hintLetterSize = selectTextSize(keyHeight, attr.hintLetterRatio, hintLetterSize);
        shiftedLetterHintSize = selectTextSize(keyHeight, attr.shiftedLetterHintRatio, shiftedLetterHintSize);
        hintLabelSize = selectTextSize(keyHeight, attr.hintLabelRatio, hintLabelSize);
        previewTextSize = selectTextSize(keyHeight, attr.previewTextRatio, previewTextSize);
        textSize = letterSize;

        textColor = selectColor(attr.textColor, textColor);
        pressedTextColor = selectColor(attr.pressedTextColor, pressedTextColor);
        alphabetTextColor = selectColor(attr.alphabetTextColor, alphabetTextColor);
        secondaryTextColor = selectColor(attr.secondaryTextColor, secondaryTextColor);
        darkTextColor = selectColor(KeyVisualAttributes.pick(attr.darkTextColor, attr.textDarkColor), darkTextColor);
        actionTextColor = selectColor(KeyVisualAttributes.pick(attr.actionTextColor, attr.textActionColor), actionTextColor);
        inactivatedTextColor = selectColor(
                KeyVisualAttributes.pick(attr.inactivatedTextColor, attr.textInactivatedColor), inactivatedTextColor);
        shadowColor = selectColor(KeyVisualAttributes.pick(attr.shadowColor, attr.textShadowColor), shadowColor);
        darkShadowColor = selectColor(KeyVisualAttributes.pick(attr.darkShadowColor, attr.textDarkShadowColor), darkShadowColor);
        hintLetterColor = selectColor(attr.hintLetterColor, hintLetterColor);
        hintLabelColor = selectColor(attr.hintLabelColor, hintLabelColor);
        shiftedLetterHintInactivatedColor = selectColor(
                attr.shiftedLetterHintInactivatedColor, shiftedLetterHintInactivatedColor);
        shiftedLetterHintActivatedColor = selectColor(
                attr.shiftedLetterHintActivatedColor, shiftedLetterHintActivatedColor);
        previewTextColor = selectColor(attr.previewTextColor, previewTextColor);
        if (attr.labelOffCenterRatio != 0.0f) {
            labelOffCenterRatio = attr.labelOffCenterRatio;
            labelOffset = (int) (keyHeight * labelOffCenterRatio);
        }
        if (attr.hintLabelOffCenterRatio != 0.0f) {
            hintLabelOffCenterRatio = attr.hintLabelOffCenterRatio;
            iconOffset = (int) (keyHeight * hintLabelOffCenterRatio);
        }
    }

    /**
     * Returns these params when attr is null, else a copy updated with attr.
     */
    public KeyDrawParams mayCloneAndUpdateParams(final int keyHeight, final KeyVisualAttributes attr) {
        if (attr == null) {
            return this;
        }
        final KeyDrawParams newParams = new KeyDrawParams(this);
        newParams.updateParams(keyHeight, attr);
        return newParams;
    }

    private static int selectTextSizeFromDimensionOrRatio(final int keyHeight, final int dimens,
            final float ratio, final int defaultDimens) {
        if (ResourceUtils.isValidDimensionPixelSize(dimens)) {
            return dimens;
        }
        if (ResourceUtils.isValidFraction(ratio)) {
            return (int) (keyHeight * ratio);
        }
        return defaultDimens;
    }

    private static int selectTextSize(final int keyHeight, final float ratio, final int defaultSize) {
        if (ResourceUtils.isValidFraction(ratio)) {
            return (int) (keyHeight * ratio);
        }
        return defaultSize;
    }

    private static int selectColor(final int attrColor, final int defaultColor) {
        return attrColor != 0 ? attrColor : defaultColor;
    }
}
