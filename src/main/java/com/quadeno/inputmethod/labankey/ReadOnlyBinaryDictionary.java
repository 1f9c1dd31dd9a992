/*
 * Exposes a BinaryDictionary through the Dictionary interface and guards most calls with a
 * read-write lock, so that close can wait for queries already running. Queries other than the main
 * dictionary's suggestion path never block: each
 * one tries the read lock and, if another thread holds the write lock, returns a neutral value at
 * once (null, false or -1). close takes the write lock and blocks until readers finish, and
 * getLock hands out the same lock to callers that need to hold off queries themselves. The main
 * dictionary's suggestion path waits for the read lock; commitWord and isReady run without the lock.
 */
package com.quadeno.inputmethod.labankey;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.internal.GestureDetector;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ReadOnlyBinaryDictionary extends Dictionary {
    /**
     * Public, so callers can reach the wrapped dictionary directly, outside the lock.
     */
    public final BinaryDictionary dictionary;
    /**
     * A thread holding the write lock through getLock can still take the read lock, so its own
     * queries succeed while other threads get neutral results.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Forwards all sizing values to BinaryDictionary along with two false flags; dictType goes
     * both to the base constructor and to BinaryDictionary.
     */
    public ReadOnlyBinaryDictionary(String filename, long offset, long dictSize, long formatVersion, long flags, long maxWordLength, long maxPredCount, long nomPredCount, long maxUnigramEntries, Locale locale, String dictType) {
        super(dictType);
        this.dictionary = new BinaryDictionary(filename, offset, dictSize, formatVersion, flags, maxWordLength, maxPredCount, nomPredCount, maxUnigramEntries, false, locale, dictType, false);
    }

    /**
     * Shorter form that takes only the file, the offset and the length.
     */
    public ReadOnlyBinaryDictionary(String filename, long offset, long length, Locale locale, String dictType) {
        super(dictType);
        this.dictionary = new BinaryDictionary(filename, offset, length, false, locale, dictType, false);
    }

    @Override
    public final ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(TaskSync taskSync, WordComposer wordComposer, PrevWordsInfo prevWordsInfo, ProximityInfo proximityInfo,
            SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId, float[] languageModelParam, boolean isFinalResult, long timeForSuggestion, String colorsPath, boolean isSplitSuggested) {
        // The main dictionary waits for the read lock instead of giving up
        if ("main".equals(this.type)) {
            this.lock.readLock().lock();
            try {
                return this.dictionary.getSuggestions(taskSync, wordComposer, prevWordsInfo, proximityInfo, settingsValuesForSuggestion, sessionId, languageModelParam, isFinalResult, timeForSuggestion, colorsPath, isSplitSuggested);
            } finally {
                this.lock.readLock().unlock();
            }
        }
        // tryLock fails while another thread holds the write lock, for example during close, and
        // the query then yields null instead of waiting; callers must treat null as no suggestions
        // this round.
        if (this.lock.readLock().tryLock()) {
            try {
                return this.dictionary.getSuggestions(taskSync, wordComposer, prevWordsInfo, proximityInfo, settingsValuesForSuggestion, sessionId, languageModelParam, isFinalResult, timeForSuggestion, colorsPath, isSplitSuggested);
            } finally {
                this.lock.readLock().unlock();
            }
        } else {
            return null;
        }
    }

    /**
     * Emoji lookup for the given text under the same non-blocking read lock; returns null when the
     * lock is busy.
     */
    public final ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(String text, ProximityInfo proximityInfo, SettingsValuesForSuggestion settingsValuesForSuggestion, float[] languageModelParam, boolean isFinalResult) {
        if (this.lock.readLock().tryLock()) {
            try {
                return this.dictionary.getEmojiSuggestions(text, proximityInfo, settingsValuesForSuggestion, languageModelParam, isFinalResult);
            } finally {
                this.lock.readLock().unlock();
            }
        } else {
            return null;
        }
    }

    @Override
    public final boolean fillSuggestions(WordComposer wordComposer, PrevWordsInfo prevWordsInfo, SettingsValuesForSuggestion settingsValuesForSuggestion, float[] languageModelParam, CorrectionSession correctionSession) {
        // Not guarded by the lock, unlike the queries; it is forwarded as is.
        return this.dictionary.fillSuggestions(wordComposer, prevWordsInfo, settingsValuesForSuggestion, languageModelParam, correctionSession);
    }

    @Override
    public final boolean isValidCorrection(CorrectionSession correctionSession) {
        // false here means either an invalid correction or a busy lock, and callers cannot tell
        // which.
        if (this.lock.readLock().tryLock()) {
            try {
                return this.dictionary.isValidCorrection(correctionSession);
            } finally {
                this.lock.readLock().unlock();
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean isCorrectionOpen(CorrectionSession correctionSession) {
        // Follows the same neutral-false rule as isValidCorrection.
        if (this.lock.readLock().tryLock()) {
            try {
                return this.dictionary.isCorrectionOpen(correctionSession);
            } finally {
                this.lock.readLock().unlock();
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean isValidSpan(long pointerSessionUniqueId, int codePointCount, int x, int y, int time, int currentTime) {
        if (this.lock.readLock().tryLock()) {
            try {
                return this.dictionary.isValidSpan(pointerSessionUniqueId, codePointCount, x, y, time, currentTime);
            } finally {
                this.lock.readLock().unlock();
            }
        } else {
            return false;
        }
    }

    @Override
    public final ArrayList<SuggestedWords.SuggestedWordInfo> getWordsForCorrection(BooleanRef outNgramContextForSuggestion, CorrectionSession correctionSession) {
        // As with getSuggestions, null means either that the lock was busy or that there was no
        // result.
        if (this.lock.readLock().tryLock()) {
            try {
                return this.dictionary.getWordsForCorrection(outNgramContextForSuggestion, correctionSession);
            } finally {
                this.lock.readLock().unlock();
            }
        } else {
            return null;
        }
    }

    @Override
    public final boolean applyCorrection(CorrectionSession correctionSession) {
        if (this.lock.readLock().tryLock()) {
            try {
                return this.dictionary.applyCorrection(correctionSession);
            } finally {
                this.lock.readLock().unlock();
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean containsWord(String word) {
        // Answers false when the lock is busy, even for a word the dictionary holds.
        if (this.lock.readLock().tryLock()) {
            try {
                return this.dictionary.containsWord(word);
            } finally {
                this.lock.readLock().unlock();
            }
        } else {
            return false;
        }
    }

    public final int getFrequency(String word) {
        // Returns -1 when the lock cannot be taken, so -1 must be read as an unknown frequency,
        // not as a real count.
        if (this.lock.readLock().tryLock()) {
            try {
                return this.dictionary.getFrequency(word);
            } finally {
                this.lock.readLock().unlock();
            }
        } else {
            return -1;
        }
    }

    @Override
    public final void close() {
        // A blocking lock, unlike the queries: it waits for every reader that already holds the
        // read lock, and new tryLock calls fail in the meantime, so the dictionary is never closed
        // in the middle of a query that took the lock.
        this.lock.writeLock().lock();
        try {
            this.dictionary.close();
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public final boolean isReady() {
        // Not locked; asks the wrapped dictionary directly.
        return this.dictionary.isReady();
    }

    public final ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestionsDetailed(WordComposer wordComposer, PrevWordsInfo prevWordsInfo, ProximityInfo proximityInfo, SettingsValuesForSuggestion settingsValuesForSuggestion,
            int sessionId, float[] languageModelParam, int languageModelParamLength, int dictLength, int dictLevel, int ngramContext, int currentLevel, int specsBudget, int minBigramFreq, long timeForSuggestion,
            long timeForLastRestoredSession, long delayUpdateOldDataTime, long currentTime, BooleanRef outputNgramContextForDetailedSuggestions) {
        // Detailed query with the same non-blocking lock; returns null when another thread holds
        // the write lock.
        if (this.lock.readLock().tryLock()) {
            try {
                return this.dictionary.getSuggestions(new TaskSync(), wordComposer, prevWordsInfo, proximityInfo, settingsValuesForSuggestion, sessionId, languageModelParam,
                        false, timeForSuggestion, this.type, false);
            } finally {
                this.lock.readLock().unlock();
            }
        } else {
            return null;
        }
    }

    public final long getTimestamp() {
        // Returns the timestamp only when the lock was taken and the dictionary is still open; a
        // busy lock and a closed dictionary both give -1.
        if (this.lock.readLock().tryLock()) {
            try {
                if (this.dictionary != null && this.dictionary.isOpen()) {
                    return this.dictionary.getTimestamp();
                }
            } finally {
                this.lock.readLock().unlock();
            }
        }
        return -1;
    }

    @Override
    public final void prepareGestureSuggestions(GestureDetector gestureDetector, PrevWordsInfo prevWordsInfo, SettingsValuesForSuggestion settingsValuesForSuggestion) {
        if (this.dictionary != null) {
            // A busy lock skips the preparation silently, with no signal to the caller.
            if (this.lock.readLock().tryLock()) {
                try {
                    this.dictionary.prepareGestureSuggestions(gestureDetector, prevWordsInfo, settingsValuesForSuggestion);
                } finally {
                    this.lock.readLock().unlock();
                }
            }
        }
    }

    @Override
    public final ArrayList getSuggestionsForGesture(GestureDetector gestureDetector, long currentTime) {
        // Returns null both when the lock is busy and when the wrapped call does.
        if (this.dictionary != null) {
            if (this.lock.readLock().tryLock()) {
                try {
                    return this.dictionary.getSuggestionsForGesture(gestureDetector, currentTime);
                } finally {
                    this.lock.readLock().unlock();
                }
            }
        }
        return null;
    }

    /**
     * Hands out the same lock used internally, so a caller holding its write lock makes every
     * guarded query here return its neutral value until the lock is released.
     */
    public final ReentrantReadWriteLock getLock() {
        return this.lock;
    }

    public final long getNativeHandle() {
        return this.dictionary.getNativeHandle();
    }

    /** The dictionary file opened and not closed. */
    public final boolean isValidDictionary() {
        return this.dictionary != null && this.dictionary.isValidDictionary();
    }

    /** Dictionaries of this kind hold no n-gram block of their own: -1. */
    public final long getNgramId() {
        return -1L;
    }

    /** Predictions for the text (the emoji/prediction path of this dictionary). */
    public final ArrayList<SuggestedWords.SuggestedWordInfo> getPredictions(String text, ProximityInfo proximityInfo,
            SettingsValuesForSuggestion settingsValuesForSuggestion, float[] languageModelParam, int threshold) {
        return getSuggestions(text, proximityInfo, settingsValuesForSuggestion, languageModelParam, true);
    }
}
