package com.quadeno.inputmethod.labankey;

import com.android.inputmethod.keyboard.ProximityInfo;

/**
 * State of one touch-correction session, shared by CorrectionThread, LatinIME, Suggest and the
 * dictionaries. LatinIME fills the word, codes and settings (prepareCorrectionSession,
 * fillCorrectionSession), Suggest the native dictionary handles, and BinaryDictionary the traverse
 * input; the native correction reads them back.
 */
public class CorrectionSession {
    /** The composing word, or null when none. */
    public String word;
    /** Selection end in the editor when the session was prepared, -1 when unknown. */
    public int position = -1;
    /** Code points of the composing word and their number. */
    public int[] inputCodes;
    public int codePointCount;
    /** Input size and pointers of the traverse session (set by BinaryDictionary). */
    public int inputSize;
    public InputPointers inputPointers;
    public int composingLength;
    public boolean isCapitalized;
    public int trailingQuoteCount;
    public boolean allowFallback;
    public boolean createWord;
    /** Codes recorded around a backspace, or null. */
    public BackspaceSession backspaceSession;
    public ProximityInfo proximityInfo;

    /** Settings passed to the native correction; booleans as 1 or 0. */
    public int autoCorrectionThreshold;
    public int vietnameseMethod;
    public int enhancedTelex;
    public int viModernStyle;
    public int viSpellCheck;
    public int viQuickPrefix;
    public int viQuickSuffix;

    /** Limits of the native search. */
    public int maxDepth = 48;
    public int maxCandidates = 18;
    public int maxProbability = 255;
    public int ignoreThreshold;
    public int maxErrors = 2;
    public int weightNoKey;

    /** Sections of the main dictionary searched by checkWordExistInAnyDict. */
    public long commonOffset;
    public long commonSize;
    public long shortcutOffset;
    public long shortcutSize;

    /** Native handles of the other dictionaries, 0 when absent. */
    public long secondaryDictHandle;
    public long auxiliaryDictHandle;
    public long historyDictHandle;
    public long trendDictHandle;
}
