package com.android.inputmethod.keyboard.internal;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.util.Xml;

import com.android.inputmethod.keyboard.KeyboardId;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.SettingsValues;

import org.xmlpull.v1.XmlPullParser;

/**
 * One &lt;Row&gt; of a keyboard layout while it is parsed: its top, height, where the next key
 * goes, and the key defaults (width, label flags, background) the row sets for its keys.
 */
public final class KeyboardRow {
    /** keyWidth="fillRight": the key takes the rest of the row. */
    public static final int KEYWIDTH_FILL_RIGHT = -1;

    private final KeyboardParams params;
    /** Height of the row, vertical gap included. */
    public final int height;
    /** Top of the row. */
    public final int y;

    private float defaultKeyWidth;
    private int defaultKeyLabelFlags;
    private int defaultBackgroundType;
    /** Left of the next key. */
    private float currentX;

    public KeyboardRow(final Resources res, final SettingsValues settingsValues, final KeyboardParams params,
            final XmlPullParser parser, final int y) {
        this.params = params;
        final TypedArray keyboardAttr = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
        // the number row (a setting), or else the cursor keys (the letter layouts' splitLayout case), adds a fifth
        // row to the four of the letter layouts, in the same height
        final KeyboardId id = params.keyboardId;
        final boolean fiveRows = id != null && id.isAlphabetKeyboard()
                && (id.hasNumberRow || id.splitLayout && !id.telexInput);
        height = fiveRows ? params.baseHeight / 5 : (int) ResourceUtils.getFractionOrDimension(keyboardAttr,
                R.styleable.Keyboard_rowHeight, params.baseHeight, params.defaultRowHeight);
        keyboardAttr.recycle();
        final TypedArray keyAttr = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
        defaultKeyWidth = ResourceUtils.getFractionOrDimension(keyAttr, R.styleable.Keyboard_Key_keyWidth,
                params.baseWidth, params.defaultKeyWidth);
        defaultKeyLabelFlags = keyAttr.getInt(R.styleable.Keyboard_Key_keyLabelFlags, 0);
        defaultBackgroundType = keyAttr.getInt(R.styleable.Keyboard_Key_backgroundType, Key_BACKGROUND_NORMAL);
        keyAttr.recycle();
        this.y = y;
        currentX = 0.0f;
    }

    /** Background type of ordinary keys. */
    private static final int Key_BACKGROUND_NORMAL = 1;

    public float getDefaultKeyWidth() {
        return defaultKeyWidth;
    }

    public void setDefaultKeyWidth(final float defaultKeyWidth) {
        this.defaultKeyWidth = defaultKeyWidth;
    }

    public int getDefaultKeyLabelFlags() {
        return defaultKeyLabelFlags;
    }

    public void setDefaultKeyLabelFlags(final int keyLabelFlags) {
        defaultKeyLabelFlags = keyLabelFlags;
    }

    public int getDefaultBackgroundType() {
        return defaultBackgroundType;
    }

    public void setDefaultBackgroundType(final int backgroundType) {
        defaultBackgroundType = backgroundType;
    }

    public void setXPos(final float keyXPos) {
        currentX = keyXPos;
    }

    public void advanceXPos(final float width) {
        currentX += width;
    }

    public float getXPos() {
        return currentX;
    }

    public int getKeyY() {
        return y;
    }

    /**
     * Left of a key: its keyXPos when set (a negative one counts from the right edge), else
     * where the row has got to.
     */
    public float getKeyX(final TypedArray keyAttr) {
        if (keyAttr == null || !keyAttr.hasValue(R.styleable.Keyboard_Key_keyXPos)) {
            return currentX;
        }
        final float keyXPos = ResourceUtils.getFractionOrDimension(keyAttr, R.styleable.Keyboard_Key_keyXPos,
                params.baseWidth, 0);
        if (keyXPos >= 0) {
            return keyXPos + params.horizontalEdgesPadding;
        }
        // Counted from the right edge; never left of where the row has got to.
        final float keyboardRightEdge = params.occupiedWidth - params.horizontalEdgesPadding;
        return Math.max(keyXPos + keyboardRightEdge, currentX);
    }

    public float getKeyWidth(final TypedArray keyAttr) {
        return getKeyWidth(keyAttr, currentX);
    }

    /**
     * Width of a key starting at keyXPos: its keyWidth, the row default, or for fillRight the
     * rest of the row.
     */
    public float getKeyWidth(final TypedArray keyAttr, final float keyXPos) {
        if (keyAttr == null) {
            return defaultKeyWidth;
        }
        if (keyAttr.peekValue(R.styleable.Keyboard_Key_keyWidth) != null
                && keyAttr.peekValue(R.styleable.Keyboard_Key_keyWidth).type == TypedValue.TYPE_INT_DEC
                && keyAttr.getInt(R.styleable.Keyboard_Key_keyWidth, 0) == KEYWIDTH_FILL_RIGHT) {
            final int keyboardRightEdge = params.occupiedWidth - params.horizontalEdgesPadding;
            return keyboardRightEdge - keyXPos;
        }
        return ResourceUtils.getFractionOrDimension(keyAttr, R.styleable.Keyboard_Key_keyWidth,
                params.baseWidth, defaultKeyWidth);
    }
}
