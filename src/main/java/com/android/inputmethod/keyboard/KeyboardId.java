package com.android.inputmethod.keyboard;

import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;

import java.util.Arrays;
import java.util.Locale;

/**
 * Everything a keyboard layout depends on: which keyboard of the set (element), the subtype and
 * locale, the editor's mode and action, the size, and the options that add or remove keys.
 * Layout &lt;case&gt;s are matched against it, and keyboards are cached by it.
 */
public final class KeyboardId {
    public static final int MODE_TEXT = 0;
    public static final int MODE_URL = 1;
    public static final int MODE_EMAIL = 2;
    public static final int MODE_IM = 3;
    public static final int MODE_PHONE = 4;
    public static final int MODE_NUMBER = 5;
    public static final int MODE_DATE = 6;
    public static final int MODE_TIME = 7;
    public static final int MODE_DATETIME = 8;

    public static final int ELEMENT_TEXT = 0;
    public static final int ELEMENT_ALPHABET = 1;
    public static final int ELEMENT_SYMBOLS = 2;
    public static final int ELEMENT_NUMBER = 3;
    public static final int ELEMENT_EMOJI = 4;
    public static final int ELEMENT_POPUP = 5;
    public static final int ELEMENT_SETTINGS = 6;
    public static final int ELEMENT_PHONE = 7;
    public static final int ELEMENT_PHONE_SYMBOLS = 8;
    public static final int ELEMENT_NUMPAD = 9;
    public static final int ELEMENT_SHORTCUT = 10;
    public static final int ELEMENT_SYMBOLS_SHIFTED = 11;

    private static final String[] ELEMENT_NAMES = {
            "text", "alphabet", "symbols", "number", "emoji", "popup", "settings", "phone",
            "phoneSymbols", "numpad", "shortcut", "symbolsShifted" };
    private static final String[] MODE_NAMES = {
            "text", "url", "email", "im", "phone", "number", "date", "time", "datetime" };

    public final InputMethodSubtype subtype;
    public final Locale locale;
    public final Locale mLocale;
    public final int elementId;
    public final int mElementId;
    public final int mode;
    public final int orientation;
    /** Size of the keyboard in pixels, and its height setting in percent. */
    public final int width;
    public final int height;
    public final int heightPercentage;
    public final EditorInfo editorInfo;

    public final boolean clobberSettingsKey;
    public final boolean shortcutKeyEnabled;
    public final boolean hasShortcutKey;
    public final boolean voiceKeyEnabled;
    public final boolean languageSwitchKeyEnabled;
    public final boolean emojiKeyEnabled;
    public final boolean commaKeyEnabled;
    public final boolean periodKeyEnabled;
    public final boolean symbolHintsEnabled;
    public final boolean hasNumberRow;
    public final boolean telexInput;
    public final boolean multiLanguage;
    public final boolean oneHandedLayout;
    public final boolean fullWidthLayout;
    public final boolean splitLayout;
    public final boolean compactLayout;
    public final boolean numberPadLayout;
    public final boolean gestureOnAllKeys;

    private final int hashCode;

    /**
     * The options of a keyboard id; KeyboardLayoutSet fills them.
     */
    public static final class Params {
        public InputMethodSubtype subtype;
        public Locale locale = Locale.ENGLISH;
        public int mode;
        public int orientation;
        public int width;
        public int height;
        public int heightPercentage = 100;
        public EditorInfo editorInfo;
        public boolean clobberSettingsKey;
        public boolean shortcutKeyEnabled;
        public boolean hasShortcutKey;
        public boolean voiceKeyEnabled;
        public boolean languageSwitchKeyEnabled;
        public boolean emojiKeyEnabled = true;
        public boolean commaKeyEnabled = true;
        public boolean periodKeyEnabled = true;
        public boolean symbolHintsEnabled;
        public boolean hasNumberRow;
        public boolean telexInput;
        public boolean multiLanguage;
        public boolean oneHandedLayout;
        public boolean fullWidthLayout;
        public boolean splitLayout;
        public boolean compactLayout;
        public boolean numberPadLayout;
        public boolean gestureOnAllKeys;
    }

    public KeyboardId(final int elementId, final Params p) {
        this.elementId = mElementId = elementId;
        subtype = p.subtype;
        locale = mLocale = p.locale;
        mode = p.mode;
        orientation = p.orientation;
        width = p.width;
        height = p.height;
        heightPercentage = p.heightPercentage;
        editorInfo = p.editorInfo != null ? p.editorInfo : new EditorInfo();
        clobberSettingsKey = p.clobberSettingsKey;
        shortcutKeyEnabled = p.shortcutKeyEnabled;
        hasShortcutKey = p.hasShortcutKey;
        voiceKeyEnabled = p.voiceKeyEnabled;
        languageSwitchKeyEnabled = p.languageSwitchKeyEnabled;
        emojiKeyEnabled = p.emojiKeyEnabled;
        commaKeyEnabled = p.commaKeyEnabled;
        periodKeyEnabled = p.periodKeyEnabled;
        symbolHintsEnabled = p.symbolHintsEnabled;
        hasNumberRow = p.hasNumberRow;
        telexInput = p.telexInput;
        multiLanguage = p.multiLanguage;
        oneHandedLayout = p.oneHandedLayout;
        fullWidthLayout = p.fullWidthLayout;
        splitLayout = p.splitLayout;
        compactLayout = p.compactLayout;
        numberPadLayout = p.numberPadLayout;
        gestureOnAllKeys = p.gestureOnAllKeys;
        hashCode = Arrays.hashCode(new Object[] {
                elementId, mode, width, height, heightPercentage, orientation, locale, imeAction(),
                passwordInput(), navigateNext(), navigatePrevious(), isMultiLine(), clobberSettingsKey,
                shortcutKeyEnabled, hasShortcutKey, voiceKeyEnabled, languageSwitchKeyEnabled,
                emojiKeyEnabled, commaKeyEnabled, periodKeyEnabled, symbolHintsEnabled, hasNumberRow,
                telexInput, multiLanguage, oneHandedLayout, fullWidthLayout, splitLayout, compactLayout,
                numberPadLayout, gestureOnAllKeys });
    }

    public int getMode() {
        return mode;
    }

    public boolean isAlphabetKeyboard() {
        return elementId == ELEMENT_ALPHABET || elementId == ELEMENT_TEXT;
    }

    /** Whether the letters of this keyboard are the shifted ones (set by KeyboardState). */
    public boolean isAlphabetShifted() {
        return false;
    }

    /**
     * Number, phone and numpad keyboards keep fixed gaps: the key-gap settings do not shrink them.
     */
    public boolean usesFixedGaps() {
        return elementId == ELEMENT_NUMBER || elementId == ELEMENT_PHONE
                || elementId == ELEMENT_PHONE_SYMBOLS || elementId == ELEMENT_NUMPAD;
    }

    /** The space-bar language slider is there when the alphabet has more than one language enabled. */
    public boolean supportsSubtypeSlider() {
        return isAlphabetKeyboard() && multiLanguage;
    }

    /** Gesture typing works on alphabet keyboards of text fields that are not passwords. */
    public boolean isGestureSupported() {
        return isAlphabetKeyboard() && !passwordInput() && mode != MODE_URL && mode != MODE_EMAIL;
    }

    public boolean acceptsGesture() {
        return isGestureSupported();
    }

    public boolean isGestureBlocked() {
        return !isGestureSupported();
    }

    /** Sliding over keys draws a path only on the letters. */
    public boolean supportsPathTracking() {
        return isAlphabetKeyboard();
    }

    public boolean isNumberLayout() {
        return elementId == ELEMENT_NUMBER || elementId == ELEMENT_PHONE || elementId == ELEMENT_NUMPAD;
    }

    public boolean isEmojiKeyboard() {
        return elementId == ELEMENT_EMOJI;
    }

    /** The full-width letters, not split, one-handed or compact. */
    public boolean isStandardLayout() {
        return isAlphabetKeyboard() && !splitLayout && !oneHandedLayout && !compactLayout;
    }

    public int imeAction() {
        if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        }
        if (editorInfo.actionLabel != null) {
            return EditorInfo.IME_ACTION_UNSPECIFIED;
        }
        return editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
    }

    public boolean navigateNext() {
        return (editorInfo.imeOptions & EditorInfo.IME_FLAG_NAVIGATE_NEXT) != 0
                || imeAction() == EditorInfo.IME_ACTION_NEXT;
    }

    public boolean navigatePrevious() {
        return (editorInfo.imeOptions & EditorInfo.IME_FLAG_NAVIGATE_PREVIOUS) != 0
                || imeAction() == EditorInfo.IME_ACTION_PREVIOUS;
    }

    public boolean passwordInput() {
        final int inputType = editorInfo.inputType;
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;
        final int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        return (inputClass == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD))
                || (inputClass == InputType.TYPE_CLASS_NUMBER
                && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public boolean isMultiLine() {
        return (editorInfo.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
    }

    public static String elementIdToName(final int elementId) {
        return elementId >= 0 && elementId < ELEMENT_NAMES.length ? ELEMENT_NAMES[elementId] : null;
    }

    public static int elementNameToId(final String name) {
        for (int i = 0; i < ELEMENT_NAMES.length; i++) {
            if (ELEMENT_NAMES[i].equals(name)) return i;
        }
        return -1;
    }

    public static String modeName(final int mode) {
        return mode >= 0 && mode < MODE_NAMES.length ? MODE_NAMES[mode] : null;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof KeyboardId)) return false;
        final KeyboardId other = (KeyboardId) o;
        return other.hashCode == hashCode && other.elementId == elementId && other.mode == mode
                && other.width == width && other.height == height
                && other.heightPercentage == heightPercentage && other.orientation == orientation
                && other.locale.equals(locale) && other.imeAction() == imeAction()
                && other.passwordInput() == passwordInput() && other.isMultiLine() == isMultiLine()
                && other.navigateNext() == navigateNext() && other.navigatePrevious() == navigatePrevious()
                && other.clobberSettingsKey == clobberSettingsKey && other.shortcutKeyEnabled == shortcutKeyEnabled
                && other.hasShortcutKey == hasShortcutKey && other.voiceKeyEnabled == voiceKeyEnabled
                && other.languageSwitchKeyEnabled == languageSwitchKeyEnabled
                && other.emojiKeyEnabled == emojiKeyEnabled && other.commaKeyEnabled == commaKeyEnabled
                && other.periodKeyEnabled == periodKeyEnabled && other.symbolHintsEnabled == symbolHintsEnabled
                && other.hasNumberRow == hasNumberRow && other.telexInput == telexInput
                && other.multiLanguage == multiLanguage && other.oneHandedLayout == oneHandedLayout
                && other.fullWidthLayout == fullWidthLayout && other.splitLayout == splitLayout
                && other.compactLayout == compactLayout && other.numberPadLayout == numberPadLayout
                && other.gestureOnAllKeys == gestureOnAllKeys;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public String toString() {
        return "[" + elementIdToName(elementId) + " " + locale + " " + width + "x" + height + " "
                + modeName(mode) + " action=" + imeAction()
                + (passwordInput() ? " password" : "") + (hasNumberRow ? " numberRow" : "")
                + (telexInput ? " telex" : "") + (TextUtils.isEmpty(editorInfo.packageName) ? "" : " " + editorInfo.packageName)
                + "]";
    }

    /** The editor action the action key performs (EditorInfo.IME_ACTION_*). */
    public int getCategory() {
        return imeAction();
    }
}
