/*
 * Holds up to seven preceding words, newest first, and converts them into parallel arrays of code
 * points and sentence-start flags. The public constructor pads short input with NO_WORD. The
 * private one behind NO_WORDS and SENTENCE_START fills only slot 0 and leaves the rest null, so
 * fillCodePointsAndFlags must tolerate nulls. equals and hashCode compare the whole array element
 * by element.
 */
package com.quadeno.inputmethod.labankey;

import com.quadeno.inputmethod.labankey.utils.StringUtils;

import java.util.Arrays;

/**
 * A class that holds information about previous words in context.
 */
public class PrevWordsInfo {
    /**
     * Slot 0 is NO_WORD, whose null text makes hasFirstWord false.
     */
    public static final PrevWordsInfo NO_WORDS = new PrevWordsInfo(PrevWordsInfo$WordInfo.NO_WORD);
    /**
     * Slot 0 holds an empty word flagged as sentence start, so hasFirstWord is true.
     */
    public static final PrevWordsInfo SENTENCE_START =
            new PrevWordsInfo(PrevWordsInfo$WordInfo.SENTENCE_START_WORD);

    private static final int PREV_WORDS_COUNT_LIMIT = 7;

    /** Info about previous words, with newer words first. Can contain missing words (null). */
    public PrevWordsInfo$WordInfo[] mPrevWordsInfo = new PrevWordsInfo$WordInfo[PREV_WORDS_COUNT_LIMIT];

    private PrevWordsInfo(final PrevWordsInfo$WordInfo firstPrevWord) {
        mPrevWordsInfo[0] = firstPrevWord;
    }

    public PrevWordsInfo(final PrevWordsInfo$WordInfo[] prevWordsInfo) {
        for (int i = 0; i < PREV_WORDS_COUNT_LIMIT; i++) {
            // Entries beyond seven are ignored; e.g. two words fill slots 0 and 1, and five
            // NO_WORD entries fill the rest.
            mPrevWordsInfo[i] = (prevWordsInfo.length > i) ? prevWordsInfo[i] : PrevWordsInfo$WordInfo.NO_WORD;
        }
    }

    /**
     * Checks whether any previous word information present.
     */
    public final boolean hasFirstWord() {
        return mPrevWordsInfo[0].hasText();
    }

    /**
     * Fills array with code points of previous words and array with flags saying whether
     * corresponding words are beginning of sentence or not.
     */
    public final void fillCodePointsAndFlags(final int[][] prevWordsCodePoints,
            final boolean[] isBeginningOfSentenceFlags) {
        // Both arrays need at least seven slots, since the second loop indexes them up to
        // mPrevWordsInfo.length.
        for (int i = 0; i < prevWordsCodePoints.length; i++) {
            prevWordsCodePoints[i] = Utils$EmptyArray.EMPTY_INT_ARRAY;
        }
        for (int i = 0; i < mPrevWordsInfo.length; i++) {
            final PrevWordsInfo$WordInfo wordInfo = mPrevWordsInfo[i];
            if (wordInfo != null && wordInfo.hasText()) {
                // A sentence start has empty text, so it yields an empty code-point array with its
                // flag set to true.
                prevWordsCodePoints[i] = StringUtils.toCodePointArray((CharSequence) wordInfo.mWord.toString());
                if (isBeginningOfSentenceFlags != null) {
                    isBeginningOfSentenceFlags[i] = wordInfo.mIsBeginningOfSentence;
                }
            } else {
                prevWordsCodePoints[i] = Utils$EmptyArray.EMPTY_INT_ARRAY;
                if (isBeginningOfSentenceFlags != null) {
                    isBeginningOfSentenceFlags[i] = false;
                }
            }
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mPrevWordsInfo);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrevWordsInfo)) {
            return false;
        }
        final PrevWordsInfo other = (PrevWordsInfo)obj;
        return Arrays.equals(mPrevWordsInfo, other.mPrevWordsInfo);
    }

    @Override
    public String toString() {
        return String.valueOf(mPrevWordsInfo[0].mWord);
    }

    /** The previous words' code points and sentence-start flags, in the arrays the native calls take. */
    public final void outputToArray(final int[][] prevWordsCodePoints, final boolean[] isBeginningOfSentenceFlags) {
        fillCodePointsAndFlags(prevWordsCodePoints, isBeginningOfSentenceFlags);
    }
}
