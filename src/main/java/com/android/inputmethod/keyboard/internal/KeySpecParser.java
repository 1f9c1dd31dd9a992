package com.android.inputmethod.keyboard.internal;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Reads key specs of layouts and more-key lists. A spec is
 * <pre>
 *   label                  the label; a one-code-point label is also the code
 *   label|output           output is a text, "!code/key_name" or one code point
 *   !icon/icon_name|output an icon instead of a label
 * </pre>
 * A backslash makes the next character literal ("\|", "\,", "\\").
 */
public final class KeySpecParser {
    /** The key outputs a text of several code points. */
    public static final int CODE_OUTPUT_TEXT = -3;
    public static final int CODE_UNSPECIFIED = -12;
    public static final String PREFIX_ICON = "!icon/";
    public static final String PREFIX_CODE = "!code/";
    private static final char VERTICAL_BAR = '|';
    private static final char BACKSLASH = '\\';

    private KeySpecParser() {
    }

    private static int indexOfLabelEnd(final String spec) {
        final int length = spec.length();
        for (int i = 0; i < length; i++) {
            final char c = spec.charAt(i);
            if (c == BACKSLASH && i + 1 < length) {
                i++;
            } else if (c == VERTICAL_BAR) {
                return i;
            }
        }
        return -1;
    }

    private static String unescape(final String text) {
        if (text.indexOf(BACKSLASH) < 0) {
            return text;
        }
        final StringBuilder sb = new StringBuilder();
        final int length = text.length();
        for (int i = 0; i < length; i++) {
            final char c = text.charAt(i);
            if (c == BACKSLASH && i + 1 < length) {
                sb.append(text.charAt(++i));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean hasIcon(final String spec) {
        return spec != null && spec.startsWith(PREFIX_ICON);
    }

    private static boolean hasCode(final String text) {
        return text != null && text.startsWith(PREFIX_CODE);
    }

    /**
     * The label, or null for an icon spec.
     */
    public static String getLabel(final String spec) {
        if (spec == null || hasIcon(spec)) {
            return null;
        }
        final int end = indexOfLabelEnd(spec);
        final String label = unescape(end < 0 ? spec : spec.substring(0, end));
        if (TextUtils.isEmpty(label)) {
            throw new IllegalArgumentException("Empty label: " + spec);
        }
        return label;
    }

    private static String getAfterLabelEnd(final String spec) {
        final int end = indexOfLabelEnd(spec);
        return end < 0 ? null : spec.substring(end + 1);
    }

    /**
     * The text the key outputs, or null when it outputs a single code.
     */
    public static String getOutputText(final String spec) {
        if (spec == null) {
            return null;
        }
        final String after = getAfterLabelEnd(spec);
        if (after != null) {
            if (hasCode(after)) {
                return null;
            }
            final String outputText = unescape(after);
            if (TextUtils.isEmpty(outputText)) {
                throw new IllegalArgumentException("Empty output text: " + spec);
            }
            return outputText.codePointCount(0, outputText.length()) == 1 ? null : outputText;
        }
        final String label = getLabel(spec);
        if (label == null) {
            return null;
        }
        // A label of several code points is typed as it is.
        return label.codePointCount(0, label.length()) == 1 ? null : label;
    }

    /**
     * The code the key sends: a named code, the single code point of the output or label, or
     * CODE_OUTPUT_TEXT for a text.
     */
    public static int getCode(final String spec, final KeyboardCodesSet codesSet) {
        if (spec == null) {
            return CODE_UNSPECIFIED;
        }
        final String after = getAfterLabelEnd(spec);
        if (after != null) {
            if (hasCode(after)) {
                return parseCode(after, codesSet, CODE_UNSPECIFIED);
            }
            final String outputText = unescape(after);
            if (outputText.codePointCount(0, outputText.length()) == 1) {
                return outputText.codePointAt(0);
            }
            return CODE_OUTPUT_TEXT;
        }
        final String label = getLabel(spec);
        if (label == null) {
            return CODE_UNSPECIFIED;
        }
        return label.codePointCount(0, label.length()) == 1 ? label.codePointAt(0) : CODE_OUTPUT_TEXT;
    }

    /**
     * "!code/name" gives the named code, a one-code-point text that code point, else the default.
     */
    public static int parseCode(final String text, final KeyboardCodesSet codesSet, final int defaultCode) {
        if (text == null) {
            return defaultCode;
        }
        if (hasCode(text)) {
            return codesSet.getCode(text.substring(PREFIX_CODE.length()));
        }
        if (text.codePointCount(0, text.length()) == 1) {
            return text.codePointAt(0);
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultCode;
        }
    }

    /**
     * The icon name of an icon spec ("!icon/name|..."), or null.
     */
    public static String getIconName(final String spec) {
        if (!hasIcon(spec)) {
            return null;
        }
        final int end = indexOfLabelEnd(spec);
        return spec.substring(PREFIX_ICON.length(), end < 0 ? spec.length() : end);
    }

    public static int getIconId(final String spec) {
        final String name = getIconName(spec);
        return name == null ? 0 : KeyboardIconsSet.getIconId(name);
    }

    public static String toUpperCase(final String text, final Locale locale) {
        return text == null ? null : text.toUpperCase(locale == null ? Locale.ROOT : locale);
    }
}
