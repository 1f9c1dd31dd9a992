package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;
import android.util.SparseArray;
import android.util.TypedValue;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.XmlParseUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * The &lt;key-style&gt;s of a layout. A style holds key attributes (texts, flags, numbers) under a
 * name; a key that names it gets every attribute it does not set itself. A style may extend a
 * parent style.
 */
public final class KeyStylesSet {
    private static final String EMPTY_STYLE_NAME = "<empty>";

    private final HashMap<String, KeyStyle> styles = new HashMap<>();
    private final KeyboardTextsSet textsSet;
    private final KeyStyle emptyKeyStyle;

    public KeyStylesSet(final KeyboardTextsSet textsSet) {
        this.textsSet = textsSet;
        emptyKeyStyle = new KeyStyle(null);
        styles.put(EMPTY_STYLE_NAME, emptyKeyStyle);
    }

    /**
     * Attribute values of a style, and reading a key's attribute with the style as fallback.
     */
    public final class KeyStyle {
        private final String parentStyleName;
        private final SparseArray<Object> values = new SparseArray<>();

        KeyStyle(final String parentStyleName) {
            this.parentStyleName = parentStyleName;
        }

        private Object lookup(final int index) {
            final Object value = values.get(index);
            if (value != null || parentStyleName == null) {
                return value;
            }
            final KeyStyle parent = styles.get(parentStyleName);
            return parent == null ? null : parent.lookup(index);
        }

        /** The key's text attribute, else the style's; "!text/name" references are resolved. */
        public String getString(final TypedArray a, final int index) {
            if (a.hasValue(index)) {
                return textsSet.resolveTextReference(a.getString(index));
            }
            final Object value = lookup(index);
            return value instanceof String ? (String) value : null;
        }

        /** A comma separated list attribute (more keys), key first, else the style's. */
        public String[] getStringArray(final TypedArray a, final int index) {
            if (a.hasValue(index)) {
                return textsSet.parseCsvText(a.getString(index));
            }
            final Object value = lookup(index);
            if (value instanceof String[]) {
                return ((String[]) value).clone();
            }
            return null;
        }

        public int getInt(final TypedArray a, final int index, final int defaultValue) {
            if (a.hasValue(index)) {
                return a.getInt(index, defaultValue);
            }
            final Object value = lookup(index);
            return value instanceof Integer ? (Integer) value : defaultValue;
        }

        /** Flags of the key and of the style (and its parents), combined. */
        public int getFlags(final TypedArray a, final int index) {
            int flags = a.getInt(index, 0);
            KeyStyle style = this;
            while (style != null) {
                final Object value = style.values.get(index);
                if (value instanceof Integer) {
                    flags |= (Integer) value;
                }
                style = style.parentStyleName == null ? null : styles.get(style.parentStyleName);
            }
            return flags;
        }

        void readKeyAttributes(final TypedArray keyAttr) {
            readString(keyAttr, R.styleable.Keyboard_Key_code);
            readString(keyAttr, R.styleable.Keyboard_Key_keyLabel);
            readString(keyAttr, R.styleable.Keyboard_Key_keyOutputText);
            readString(keyAttr, R.styleable.Keyboard_Key_keyHintLabel);
            readString(keyAttr, R.styleable.Keyboard_Key_keyIcon);
            readString(keyAttr, R.styleable.Keyboard_Key_keyIconPreview);
            readStringArray(keyAttr, R.styleable.Keyboard_Key_moreKeys);
            readStringArray(keyAttr, R.styleable.Keyboard_Key_additionalMoreKeys);
            readFlags(keyAttr, R.styleable.Keyboard_Key_keyLabelFlags);
            readFlags(keyAttr, R.styleable.Keyboard_Key_keyActionFlags);
            readInt(keyAttr, R.styleable.Keyboard_Key_backgroundType);
            readInt(keyAttr, R.styleable.Keyboard_Key_keyType);
            readInt(keyAttr, R.styleable.Keyboard_Key_maxMoreKeysColumn);
            readInt(keyAttr, R.styleable.Keyboard_Key_keyGroup);
        }

        private void readString(final TypedArray a, final int index) {
            if (a.hasValue(index)) {
                values.put(index, textsSet.resolveTextReference(a.getString(index)));
            }
        }

        private void readStringArray(final TypedArray a, final int index) {
            if (a.hasValue(index)) {
                values.put(index, textsSet.parseCsvText(a.getString(index)));
            }
        }

        private void readInt(final TypedArray a, final int index) {
            if (a.hasValue(index)) {
                final TypedValue v = a.peekValue(index);
                if (v.type >= TypedValue.TYPE_FIRST_INT && v.type <= TypedValue.TYPE_LAST_INT) {
                    values.put(index, a.getInt(index, 0));
                }
            }
        }

        private void readFlags(final TypedArray a, final int index) {
            if (a.hasValue(index)) {
                final Object previous = values.get(index);
                values.put(index, a.getInt(index, 0) | (previous instanceof Integer ? (Integer) previous : 0));
            }
        }
    }

    /**
     * Registers the style a &lt;key-style&gt; defines.
     */
    public void parseKeyStyleAttributes(final TypedArray keyStyleAttr, final TypedArray keyAttrs,
            final XmlPullParser parser) throws XmlParseUtils.ParseException {
        final String styleName = keyStyleAttr.getString(R.styleable.Keyboard_KeyStyle_styleName);
        final String parentStyleName;
        if (keyStyleAttr.hasValue(R.styleable.Keyboard_KeyStyle_parentStyle)) {
            parentStyleName = keyStyleAttr.getString(R.styleable.Keyboard_KeyStyle_parentStyle);
            if (!styles.containsKey(parentStyleName)) {
                throw new XmlParseUtils.ParseException(parser, "Unknown parentStyle " + parentStyleName);
            }
        } else {
            parentStyleName = EMPTY_STYLE_NAME;
        }
        final KeyStyle style = new KeyStyle(parentStyleName);
        style.readKeyAttributes(keyAttrs);
        styles.put(styleName, style);
    }

    /**
     * The style a key names with keyStyle, or the empty style.
     */
    public KeyStyle getKeyStyle(final TypedArray keyAttr, final XmlPullParser parser)
            throws XmlParseUtils.ParseException {
        if (!keyAttr.hasValue(R.styleable.Keyboard_Key_keyStyle)) {
            return emptyKeyStyle;
        }
        final String styleName = keyAttr.getString(R.styleable.Keyboard_Key_keyStyle);
        final KeyStyle style = styles.get(styleName);
        if (style == null) {
            throw new XmlParseUtils.ParseException(parser, "Unknown key style: " + styleName);
        }
        return style;
    }
}
