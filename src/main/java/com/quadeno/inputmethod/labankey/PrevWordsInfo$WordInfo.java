/*
 * Describes one context word as its text plus a sentence-start flag. NO_WORD has null text, and
 * SENTENCE_START_WORD has empty text with the flag set.
 */
package com.quadeno.inputmethod.labankey;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Class that holds information about a word in context.
 */
public class PrevWordsInfo$WordInfo {
    public static final PrevWordsInfo$WordInfo NO_WORD = new PrevWordsInfo$WordInfo(null);
    public static final PrevWordsInfo$WordInfo SENTENCE_START_WORD = new PrevWordsInfo$WordInfo();

    public final CharSequence mWord;
    public final boolean mIsBeginningOfSentence;

    public PrevWordsInfo$WordInfo() {
        mWord = "";
        mIsBeginningOfSentence = true;
    }

    public PrevWordsInfo$WordInfo(final CharSequence word) {
        mWord = word;
        mIsBeginningOfSentence = false;
    }

    /** Checks if the word is present. */
    public final boolean hasText() {
        // Only null counts as absent, so the empty sentence-start word still has text.
        return mWord != null;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {
                mWord == null ? null : mWord.toString(), mIsBeginningOfSentence });
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrevWordsInfo$WordInfo)) {
            return false;
        }
        final PrevWordsInfo$WordInfo other = (PrevWordsInfo$WordInfo)obj;
        if (mWord != null && other.mWord != null) {
            // TextUtils.equals compares characters, so a String and another CharSequence with the
            // same text are equal.
            return TextUtils.equals(mWord, other.mWord)
                    && mIsBeginningOfSentence == other.mIsBeginningOfSentence;
        }
        // Reached when at least one word is null; it is true only if both are null and the flags
        // agree.
        return mWord == other.mWord && mIsBeginningOfSentence == other.mIsBeginningOfSentence;
    }
}
