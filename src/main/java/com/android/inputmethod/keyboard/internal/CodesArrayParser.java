package com.android.inputmethod.keyboard.internal;

/**
 * Reads the entries of emoji arrays: "hex[,hex...][|minSdk]", e.g. "1f600" or
 * "1f468,200d,1f469|24" (a sequence that needs API 24).
 */
public final class CodesArrayParser {
    private static final char COMMA = ',';
    private static final String VERTICAL_BAR = "|";
    private static final int BASE_HEX = 16;

    private CodesArrayParser() {
    }

    private static String getCodesPart(final String codesArraySpec) {
        final int bar = codesArraySpec.indexOf(VERTICAL_BAR);
        return bar < 0 ? codesArraySpec : codesArraySpec.substring(0, bar);
    }

    /**
     * The code points of the entry.
     */
    public static int[] parseCodePoints(final String codesArraySpec) {
        final String[] codes = getCodesPart(codesArraySpec).split(String.valueOf(COMMA));
        final int[] codePoints = new int[codes.length];
        for (int i = 0; i < codes.length; i++) {
            codePoints[i] = Integer.parseInt(codes[i].trim(), BASE_HEX);
        }
        return codePoints;
    }

    /**
     * The single code point of the entry, or KeySpecParser.CODE_OUTPUT_TEXT for a sequence.
     */
    public static int parseCode(final String codesArraySpec) {
        final int[] codePoints = parseCodePoints(codesArraySpec);
        return codePoints.length == 1 ? codePoints[0] : KeySpecParser.CODE_OUTPUT_TEXT;
    }

    /**
     * The text the entry shows (its code points as a string).
     */
    public static String parseLabel(final String codesArraySpec) {
        final int[] codePoints = parseCodePoints(codesArraySpec);
        return new String(codePoints, 0, codePoints.length);
    }

    /**
     * The text the entry types; the same as its label.
     */
    public static String parseText(final String codesArraySpec) {
        return parseLabel(codesArraySpec);
    }

    /**
     * The lowest API level the entry needs, 0 when none is given.
     */
    public static int getMinSdkVersion(final String codesArraySpec) {
        final int bar = codesArraySpec.indexOf(VERTICAL_BAR);
        if (bar < 0) {
            return 0;
        }
        try {
            return Integer.parseInt(codesArraySpec.substring(bar + 1).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
