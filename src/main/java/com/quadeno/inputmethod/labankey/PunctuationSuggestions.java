/*
 * Presents a fixed list of punctuation key specs as suggestions. fromStrings wraps each spec in a
 * word info with the top score and the hard-coded dictionary as source. getWord resolves a stored
 * spec through KeySpecParser into the text the key actually outputs. getWordInfo builds a fresh
 * info from that resolved text on every call instead of returning the stored one.
 */
package com.quadeno.inputmethod.labankey;

import com.quadeno.inputmethod.labankey.utils.StringUtils;

import com.android.inputmethod.keyboard.internal.KeySpecParser;
import com.android.inputmethod.keyboard.internal.KeyboardCodesSet;

import java.util.ArrayList;
import java.util.Arrays;

public final class PunctuationSuggestions extends SuggestedWords {
    private PunctuationSuggestions(final ArrayList<SuggestedWords.SuggestedWordInfo> punctuations) {
        super(punctuations,
                        null,
                        false,
                        false,
                        false,
                        0);
    }

    public static PunctuationSuggestions fromStrings(final String[] punctuations) {
        final ArrayList<SuggestedWords.SuggestedWordInfo> infos = new ArrayList<>();
        for (final String punctuation : punctuations) {
            infos.add(createWordInfo(punctuation));
        }
        return new PunctuationSuggestions(infos);
    }

    @Override
    public final String getWord(final int index) {
        // The stored word is the raw key spec given to fromStrings, not yet resolved.
        final String punctuation = super.getWord(index);
        final int code = KeySpecParser.getCode(
                punctuation, KeyboardCodesSet.getInstance());
        // -3 means the key outputs several code points.
        if (code == -3) {
            return KeySpecParser.getOutputText(punctuation);
        } else {
            // Otherwise the spec stands for a single code point, which becomes a string holding
            // just that code point.
            return StringUtils.newSingleCodePointString(code);
        }
    }

    @Override
    public final SuggestedWords.SuggestedWordInfo getWordInfo(final int index) {
        return createWordInfo(getWord(index));
    }

    @Override
    public final String toString() {
        return "PunctuationSuggestions:  words=" + Arrays.toString(words.toArray());
    }

    private static SuggestedWords.SuggestedWordInfo createWordInfo(final String punctuation) {
        return new SuggestedWords.SuggestedWordInfo(
                punctuation,
                StringUtils.codePointCount(punctuation),
                Integer.MAX_VALUE,
                5,
                Dictionary.DICTIONARY_HARDCODED,
                -1,
                -1);
    }
}
