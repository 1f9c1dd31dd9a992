/*
 * Implements Dictionary as an empty source in which every lookup ignores its arguments: the three
 * suggestion methods return null rather than an empty list, and contains answers false. The type
 * string handed to the Dictionary constructor is the only state, so callers must null-check any
 * suggestion result before using it.
 */
package com.quadeno.inputmethod.labankey;

import com.android.inputmethod.keyboard.ProximityInfo;

import java.util.ArrayList;

// A dictionary that suggests nothing and contains no word.
class Dictionary$PhonyDictionary extends Dictionary {
    /**
     * Forwards the type string unchanged to Dictionary and keeps nothing else, so instances built
     * with the same type behave identically.
     */
    Dictionary$PhonyDictionary(final String phonyDictionaryType) {
        super(phonyDictionaryType);
    }

    @Override
    public final ArrayList<SuggestedWords$SuggestedWordInfo> getSuggestions(final TaskSync taskSync,
                                                             final WordComposer codes, final PrevWordsInfo prevWordsInfo,
                                                             final ProximityInfo proximityInfo,
                                                             final SettingsValuesForSuggestion settingsValuesForSuggestion,
                                                             final int sessionId, final float[] languageWeight,
                                                             final boolean isGesture, final long carry, final String apiHints) {
        // Yields null, not an empty list, so a caller that iterates the result without a null
        // check would fail; taskSync, sessionId and every other argument go unread.
        return null;
    }

    @Override
    public final ArrayList<SuggestedWords$SuggestedWordInfo> getSuggestionsForSequences(final String seq,
                                                                         final PrevWordsInfo prevWordsInfo, final CharSequence[] nextKeys,
                                                                         final ProximityInfo proximityInfo,
                                                                         final SettingsValuesForSuggestion settingsValuesForSuggestion,
                                                                         final int sessionId, final float[] languageWeight, final boolean isGesture) {
        // Sequence lookups give the same null result; seq and nextKeys are never read.
        return null;
    }

    @Override
    public final SuggestedWords$SuggestedWordInfo getSuggestedWordInfo(final WordComposer codes,
                                                        final PrevWordsInfo prevWordsInfo,
                                                        final ProximityInfo proximityInfo,
                                                        final SettingsValuesForSuggestion settingsValuesForSuggestion,
                                                        final int sessionId, final float[] languageWeight, final int off,
                                                        final int code, final int config, final int pr1, final int pr2, final int pr3,
                                                        final int pr4, final long select, final long action,
                                                        final long hideDes, final BooleanRef MultiByteChar) {
        // None of the offset, code, flag or id arguments are read, and MultiByteChar is left
        // unchanged because the method returns at once.
        return null;
    }

    @Override
    public final boolean contains(final String word) {
        // False for any word, including null or empty, since the argument is never examined.
        return false;
    }
}
