package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.InputType;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.internal.KeyboardBuilder;
import com.android.inputmethod.keyboard.internal.KeyboardParams;
import com.android.inputmethod.keyboard.internal.KeysCache;
import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeLocale;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.labankey.themestore.KeyboardTheme;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * The keyboards of one subtype for one editor: alphabet, symbols, number pad and so on. Which
 * layout each element uses comes from res/xml/keyboard_layout_set_&lt;name&gt;.xml, where the
 * name is the subtype's KeyboardLayoutSet. Keyboards are built on first use and cached.
 */
public final class KeyboardLayoutSet {
    private static final String TAG = KeyboardLayoutSet.class.getSimpleName();
    private static final String TAG_LAYOUT_SET = "KeyboardLayoutSet";
    private static final String TAG_ELEMENT = "Element";
    private static final String LAYOUT_SET_PREFIX = "keyboard_layout_set_";
    private static final String DEFAULT_LAYOUT_SET = "qwerty";

    private static final HashMap<KeyboardId, SoftReference<Keyboard>> sKeyboardCache = new HashMap<>();
    private static final KeysCache sKeysCache = new KeysCache();
    /** Element xml of each layout set, read once per set. */
    private static final HashMap<String, SparseIntArray> sElementsCache = new HashMap<>();

    private final Context context;
    private final KeyboardId.Params params;
    private final SparseIntArray elements;
    private final int oneHandedMode;
    private final int keyHitThreshold;
    private int currentElementId = KeyboardId.ELEMENT_ALPHABET;
    private KeyboardTheme keyboardTheme;
    private SettingsValues settingsValues;

    /**
     * Building a keyboard failed; mKeyboardId names the keyboard.
     */
    public static final class KeyboardLayoutSetException extends RuntimeException {
        public final KeyboardId mKeyboardId;

        public KeyboardLayoutSetException(final Throwable cause, final KeyboardId keyboardId) {
            super(cause);
            mKeyboardId = keyboardId;
        }
    }

    private KeyboardLayoutSet(final Context context, final KeyboardId.Params params,
            final SparseIntArray elements, final int oneHandedMode, final int keyHitThreshold) {
        this.context = context;
        this.keyHitThreshold = keyHitThreshold;
        this.params = params;
        this.elements = elements;
        this.oneHandedMode = oneHandedMode;
    }

    public static void clearKeyboardCache() {
        synchronized (sKeyboardCache) {
            sKeyboardCache.clear();
            sKeysCache.clear();
        }
    }

    public void setTheme(final KeyboardTheme theme) {
        keyboardTheme = theme;
    }

    public void setKeyboardTheme(final KeyboardTheme theme) {
        keyboardTheme = theme;
    }

    public KeyboardTheme getKeyboardTheme() {
        return keyboardTheme;
    }

    public void setSettingsValues(final SettingsValues settingsValues) {
        this.settingsValues = settingsValues;
    }

    /** The element of the keyboard handed out last (the one asked for where the set lacks it). */
    public int getElementId() {
        return currentElementId;
    }

    public int getOneHandedMode() {
        return oneHandedMode;
    }

    public Keyboard getAlphabetKeyboard() {
        return getKeyboard(KeyboardId.ELEMENT_ALPHABET);
    }

    /**
     * The keyboard of an element. Phone and number editors get their pad instead of the
     * alphabet; an element the set does not define falls back to the alphabet.
     */
    public Keyboard getKeyboard(final int requestedElementId) {
        int elementId = requestedElementId;
        if (elementId == KeyboardId.ELEMENT_ALPHABET || elementId == KeyboardId.ELEMENT_TEXT) {
            switch (params.mode) {
            case KeyboardId.MODE_PHONE:
                elementId = KeyboardId.ELEMENT_PHONE;
                break;
            case KeyboardId.MODE_NUMBER:
            case KeyboardId.MODE_DATE:
            case KeyboardId.MODE_TIME:
            case KeyboardId.MODE_DATETIME:
                elementId = KeyboardId.ELEMENT_NUMBER;
                break;
            default:
                break;
            }
        }
        currentElementId = elementId;
        int xmlId = elements.get(elementId, 0);
        if (xmlId == 0) {
            elementId = KeyboardId.ELEMENT_ALPHABET;
            xmlId = elements.get(elementId, 0);
        }
        final KeyboardId id = new KeyboardId(elementId, params);
        try {
            return getKeyboard(xmlId, id);
        } catch (RuntimeException e) {
            Log.e(TAG, "Can't build keyboard " + id, e);
            throw new KeyboardLayoutSetException(e, id);
        }
    }

    private Keyboard getKeyboard(final int xmlId, final KeyboardId id) {
        synchronized (sKeyboardCache) {
            final SoftReference<Keyboard> ref = sKeyboardCache.get(id);
            final Keyboard cached = ref == null ? null : ref.get();
            if (cached != null) {
                return cached;
            }
            final KeyboardParams keyboardParams = new KeyboardParams();
            keyboardParams.keyHitThreshold = keyHitThreshold;
            final KeyboardBuilder<KeyboardParams> builder = new KeyboardBuilder<>(context, keyboardParams);
            builder.setKeysCache(sKeysCache);
            builder.loadKeyboard(xmlId, id);
            final Keyboard keyboard = builder.build();
            sKeyboardCache.put(id, new SoftReference<>(keyboard));
            return keyboard;
        }
    }

    /**
     * Reads &lt;Element elementName="..." elementKeyboard="@xml/..."/&gt;s of a layout set.
     */
    private static SparseIntArray readElements(final Resources res, final int xmlId)
            throws XmlPullParserException, IOException {
        final SparseIntArray elements = new SparseIntArray();
        final XmlResourceParser parser = res.getXml(xmlId);
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG) continue;
                final String tag = parser.getName();
                if (TAG_LAYOUT_SET.equals(tag)) continue;
                if (!TAG_ELEMENT.equals(tag)) {
                    throw new XmlPullParserException("Unknown tag " + tag + " in " + TAG_LAYOUT_SET);
                }
                final TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                        R.styleable.KeyboardLayoutSet_Element);
                try {
                    final int elementId = a.getInt(R.styleable.KeyboardLayoutSet_Element_elementName, -1);
                    final int keyboardXml = a.getResourceId(R.styleable.KeyboardLayoutSet_Element_elementKeyboard, 0);
                    if (elementId < 0 || keyboardXml == 0) {
                        throw new XmlPullParserException("Element needs elementName and elementKeyboard");
                    }
                    elements.put(elementId, keyboardXml);
                } finally {
                    a.recycle();
                }
            }
        } finally {
            parser.close();
        }
        return elements;
    }

    private static SparseIntArray getElements(final Context context, final String layoutSetName) {
        synchronized (sElementsCache) {
            SparseIntArray elements = sElementsCache.get(layoutSetName);
            if (elements != null) {
                return elements;
            }
            final Resources res = context.getResources();
            int xmlId = res.getIdentifier(LAYOUT_SET_PREFIX + layoutSetName, "xml", context.getPackageName());
            if (xmlId == 0) {
                Log.w(TAG, "No keyboard layout set " + layoutSetName + ", using " + DEFAULT_LAYOUT_SET);
                xmlId = res.getIdentifier(LAYOUT_SET_PREFIX + DEFAULT_LAYOUT_SET, "xml", context.getPackageName());
            }
            try {
                elements = readElements(res, xmlId);
            } catch (XmlPullParserException | IOException e) {
                throw new RuntimeException("Bad keyboard layout set " + layoutSetName, e);
            }
            sElementsCache.put(layoutSetName, elements);
            return elements;
        }
    }

    /**
     * Collects what the keyboards depend on, then builds the set.
     */
    public static final class Builder {
        private final Context context;
        private final KeyboardId.Params params = new KeyboardId.Params();
        private String layoutSetName = DEFAULT_LAYOUT_SET;
        private int oneHandedMode;
        private int keyHitThreshold;

        public Builder(final Context context, final EditorInfo editorInfo) {
            this.context = context;
            final EditorInfo ei = editorInfo != null ? editorInfo : new EditorInfo();
            params.editorInfo = ei;
            params.mode = getKeyboardMode(ei);
            params.orientation = context.getResources().getConfiguration().orientation;
        }

        private static int getKeyboardMode(final EditorInfo editorInfo) {
            final int inputType = editorInfo.inputType;
            final int variation = inputType & InputType.TYPE_MASK_VARIATION;
            switch (inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
                return KeyboardId.MODE_NUMBER;
            case InputType.TYPE_CLASS_DATETIME:
                switch (variation) {
                case InputType.TYPE_DATETIME_VARIATION_DATE:
                    return KeyboardId.MODE_DATE;
                case InputType.TYPE_DATETIME_VARIATION_TIME:
                    return KeyboardId.MODE_TIME;
                default:
                    return KeyboardId.MODE_DATETIME;
                }
            case InputType.TYPE_CLASS_PHONE:
                return KeyboardId.MODE_PHONE;
            case InputType.TYPE_CLASS_TEXT:
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    return KeyboardId.MODE_EMAIL;
                } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                    return KeyboardId.MODE_URL;
                } else if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
                    return KeyboardId.MODE_IM;
                } else if (variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    return KeyboardId.MODE_TEXT;
                }
                return KeyboardId.MODE_TEXT;
            default:
                return KeyboardId.MODE_TEXT;
            }
        }

        /** Width and height of the keyboard in pixels. */
        public Builder setKeyboardGeometry(final int width, final int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        /**
         * The screen's orientation and the width the keyboard really takes; the first argument
         * (rows of more keys) is not part of the layout.
         */
        public Builder setScreenGeometry(final int maxMoreKeysRows, final int orientation, final int width) {
            params.orientation = orientation;
            if (width > 0) {
                params.width = width;
            }
            return this;
        }

        public Builder setSubtype(final InputMethodSubtype subtype) {
            params.subtype = subtype;
            if (subtype != null) {
                params.locale = SubtypeLocale.getSubtypeLocale(subtype);
                layoutSetName = SubtypeLocale.getKeyboardLayoutSetName(subtype);
            }
            return this;
        }

        /**
         * The subtype, and whether the keyboard has a row of numbers above the letters.
         */
        public Builder setSubtype(final InputMethodSubtype subtype, final boolean hasNumberRow) {
            setSubtype(subtype);
            params.hasNumberRow = hasNumberRow;
            return this;
        }

        /**
         * Options from the settings: height percentage, Telex input, the keys shown, and the
         * layout variant for the orientation.
         */
        public Builder setOptions(final EditorInfo editorInfo, final SettingsValues settingsValues,
                final int heightPercentage, final Context themeContext, final KeyboardTheme theme) {
            if (editorInfo != null) {
                params.editorInfo = editorInfo;
                params.mode = getKeyboardMode(editorInfo);
            }
            params.heightPercentage = heightPercentage > 0 ? heightPercentage : 100;
            if (settingsValues != null) {
                final int orientation = params.orientation;
                params.telexInput = settingsValues.isVietnameseTelex();
                params.splitLayout = settingsValues.isSplitKeyboardFor(orientation);
                params.compactLayout = settingsValues.isCompactLayout(orientation);
                params.numberPadLayout = settingsValues.numberKeypadEnabled;
                params.symbolHintsEnabled = settingsValues.moreSymbolsOnMainKeyboard;
                params.voiceKeyEnabled = settingsValues.isVoiceMicEnabled()
                        && settingsValues.isVoiceMicAllowed(params.editorInfo);
                params.shortcutKeyEnabled = params.voiceKeyEnabled;
                params.hasShortcutKey = params.voiceKeyEnabled;
                if (themeContext instanceof ContextThemeWrapper) {
                    params.languageSwitchKeyEnabled = settingsValues.shouldShowLanguageSwitch(
                            (ContextThemeWrapper) themeContext);
                }
                params.multiLanguage = SubtypeManager.getInstance(context).hasMultipleSubtypes();
                params.fullWidthLayout = !SettingsValues.isKeyboardResized(orientation);
                oneHandedMode = SettingsValues.isOneHandModeOn() ? SettingsValues.getOneHandModeFlag() : 0;
                params.oneHandedLayout = oneHandedMode != 0;
            }
            return this;
        }

        public Builder setKeyboardParams(final EditorInfo editorInfo, final SettingsValues settingsValues,
                final int heightPercentage, final Context themeContext, final KeyboardTheme theme) {
            return setOptions(editorInfo, settingsValues, heightPercentage, themeContext, theme);
        }

        /**
         * Distance (pixels) within which keys count as neighbours for proximity correction.
         */
        public Builder setKeyHitThreshold(final int threshold) {
            keyHitThreshold = threshold;
            return this;
        }

        public Builder setProximityThreshold(final int threshold) {
            return setKeyHitThreshold(threshold);
        }

        public KeyboardLayoutSet build() {
            if (params.orientation == Configuration.ORIENTATION_UNDEFINED) {
                params.orientation = Configuration.ORIENTATION_PORTRAIT;
            }
            if (params.locale == null) {
                params.locale = Locale.getDefault();
            }
            final SparseIntArray elements = getElements(context, layoutSetName);
            return new KeyboardLayoutSet(context, params, elements, oneHandedMode, keyHitThreshold);
        }
    }
}
