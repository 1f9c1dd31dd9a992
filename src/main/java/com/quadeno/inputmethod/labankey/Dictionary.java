/*
 * Defines the common contract for word sources that are consulted when building suggestions and
 * corrections. Subclasses implement the abstract lookup, span, correction and suggestion methods.
 * The concrete methods below only rename or forward to those methods, so overriding one abstract
 * method changes the alias as well. Two shared instances built from a private subclass answer
 * every lookup with false or null, and DEFAULT and DICTIONARY_HARDCODED point at the first of
 * them. Gesture support is opt-in: getSuggestionsForGesture throws unless it is overridden, while
 * prepareGestureSuggestions and close do nothing by default.
 */
package com.quadeno.inputmethod.labankey;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.internal.GestureDetector;

import java.util.ArrayList;

public abstract class Dictionary {

    public static final Dictionary hardcoded;
    public static final Dictionary applicationDefined;

    static {
        // Static initializers run in source order, so this block fills hardcoded before the
        // DEFAULT and DICTIONARY_HARDCODED initializers below read it; declaring those fields
        // above this block would leave them null.
        hardcoded           = new PhonyDictionary("hardcoded");
        applicationDefined  = new PhonyDictionary("application_defined");
    }

    /** The source of suggestions that come from no dictionary (typed words, punctuation). */
    public static final Dictionary DEFAULT = hardcoded;
    /**
     * Same object as DEFAULT and hardcoded, so identity comparisons among the three all succeed.
     */
    public static final Dictionary DICTIONARY_HARDCODED = hardcoded;

    /**
     * Label passed up by the subclass constructor; the collection class always passes "main". It
     * is final, so it cannot change after construction.
     */
    public final String type;

    public Dictionary(String type) {
        this.type = type;
    }

    public void close() {
    }

    /**
     * Returns the candidates for the current composition; callers must accept null, which the
     * built-in empty instances always return.
     */
    public abstract ArrayList getSuggestions(TaskSync taskSync, WordComposer wordComposer,
                                             PrevWordsInfo prevWordsInfo, ProximityInfo proximityInfo, SettingsValuesForSuggestion settingsValuesForSuggestion,
                                             int sessionId, float[] languageConfidences, boolean isCorrectionEnabled,
                                             long version, String methodPackageGone, boolean fixOrInsert);

    /**
     * Any caller, including the alias getGestureSuggestions and a collection that fans out to its
     * members, gets UnsupportedOperationException from a dictionary that does not override this.
     */
    public ArrayList getSuggestionsForGesture(GestureDetector detector, long version) {
        throw new UnsupportedOperationException("Unsupported");
    }

    public void prepareGestureSuggestions(GestureDetector detector, PrevWordsInfo prevWordsInfo, SettingsValuesForSuggestion settingsValuesForSuggestion) {
    }

    public abstract boolean isValidSpan(long span, int composeOffset, int i, int start, int end, int type);

    public abstract boolean isValidCorrection(CorrectionSession session);

    public abstract boolean isCorrectionOpen(CorrectionSession session);

    public abstract boolean applyCorrection(CorrectionSession session);

    public abstract boolean isReady();

    public abstract boolean fillSuggestions(WordComposer wordComposer, PrevWordsInfo prevWordsInfo,
                                            SettingsValuesForSuggestion settingsValuesForSuggestion, float[] other, CorrectionSession correctionSession);

    public abstract ArrayList getWordsForCorrection(BooleanRef refIncludesCorrections, CorrectionSession session);

    public abstract boolean containsWord(String word);

    // Names Suggest uses, answered through the methods each dictionary implements.

    public boolean isValidWord(String word) {
        // Pure alias: the answer is exactly the containsWord result, which is false for every word
        // on the built-in instances.
        return containsWord(word);
    }

    /** The dictionary is loaded (isReady is the end of a correction, not this). */
    public boolean isInitialized() {
        return true;
    }

    /** Writes pending changes; nothing to write by default. */
    public void flush() {
    }

    public boolean hasSpellingCorrection(CorrectionSession session) {
        return isCorrectionOpen(session);
    }

    /** The session's word is a word of this dictionary (no correction needed). */
    public boolean isExactMatch(CorrectionSession session) {
        // The null check comes first, so containsWord is never handed a null word through this
        // path, and a session with a null word counts as no match.
        return session.word != null && containsWord(session.word);
    }

    public boolean isCorrectionCandidate(WordComposer wordComposer, PrevWordsInfo prevWordsInfo,
            SettingsValuesForSuggestion settingsValuesForSuggestion, float[] weights, CorrectionSession session) {
        // Returns whatever fillSuggestions returns; the weights array is passed through unchanged
        // as its fourth argument.
        return fillSuggestions(wordComposer, prevWordsInfo, settingsValuesForSuggestion, weights, session);
    }

    public ArrayList getCorrectionSuggestions(BooleanRef includesCorrections, CorrectionSession session) {
        return getWordsForCorrection(includesCorrections, session);
    }

    public ArrayList getGestureSuggestions(GestureDetector detector, long version) {
        // Inherits the throwing default unless the subclass overrides getSuggestionsForGesture.
        return getSuggestionsForGesture(detector, version);
    }

    public void processGesture(GestureDetector detector, PrevWordsInfo prevWordsInfo,
            SettingsValuesForSuggestion settingsValuesForSuggestion) {
        prepareGestureSuggestions(detector, prevWordsInfo, settingsValuesForSuggestion);
    }

    public boolean isValidNgram(long span, int composeOffset, int i, int start, int end, int type) {
        return isValidSpan(span, composeOffset, i, start, end, type);
    }

    public boolean isUsable() {
        // True by default, even for the built-in instances that hold no words; only a subclass
        // that overrides it, such as the collection, can report false.
        return true;
    }

    // Stand-in dictionary that holds no words: every lookup fails or returns null.
    private static class PhonyDictionary extends Dictionary {

        protected PhonyDictionary(String name) {
            super(null);
        }

        /**
         * These overrides are final, so the shared instances cannot be specialized to return
         * anything but null or false. Inherited methods still differ: isInitialized and isUsable
         * report true, and getSuggestionsForGesture throws.
         */
        @Override
        public final ArrayList getSuggestions(TaskSync taskSync, WordComposer wordComposer, PrevWordsInfo prevWordsInfo, ProximityInfo proximityInfo, SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId, float[] other, boolean isCorrectionEnabled, long version, String methodPackageGone, boolean fixOrInsert) {
            return null;
        }

        @Override
        public final boolean isValidSpan(long span, int composeOffset, int i, int start, int end, int type) {
            return false;
        }

        @Override
        public final boolean isValidCorrection(CorrectionSession session) {
            return false;
        }

        @Override
        public final boolean isCorrectionOpen(CorrectionSession session) {
            return false;
        }

        @Override
        public final boolean applyCorrection(CorrectionSession session) {
            return false;
        }

        @Override
        public final boolean fillSuggestions(WordComposer wordComposer, PrevWordsInfo prevWordsInfo, SettingsValuesForSuggestion settingsValuesForSuggestion, float[] other, CorrectionSession correctionSession) {
            return false;
        }

        @Override
        public final boolean isReady() {
            return false;
        }

        @Override
        public final ArrayList getWordsForCorrection(BooleanRef refIncludesCorrections, CorrectionSession session) {
            return null;
        }

        @Override
        public final boolean containsWord(String word) {
            return false;
        }
    }
}
