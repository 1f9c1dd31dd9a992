/*
 * Adapts the decaying binary dictionary for user history: it only records learned n-grams, and its
 * lookup and correction entry points return null or false. addWordsToHistory loads the dictionary
 * if needed and runs the write through executeWithWriteLock. Inside, it tries to take the main
 * read-only dictionary's read lock for up to 100 ms. It passes words to addNgramEntries only when
 * the lock is held, the local binary dictionary is valid, and the collection supplies at least one
 * handle. containsWord and isReady defer to the underlying binary dictionary.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.util.Log;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.quadeno.inputmethod.labankey.SuggestedWords.SuggestedWordInfo;
import com.quadeno.inputmethod.labankey.CollectionUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UserHistoryDictionaryBase extends DecayingExpandableBinaryDictionaryBase {

    protected UserHistoryDictionaryBase(final Context context, final String dictName, final Locale locale,
                                        final String dictType) {
        // The decaying base always registers its dictionaries as "history".
        super(context, dictName, locale);
    }

    /**
     * Always reports that this dictionary is not adaptive.
     */
    public final boolean isAdaptive() {
        return false;
    }

    /**
     * Marks the history as changed since its last flush. UserHistoryDictionary keeps the flag
     * (its flush is skipped while nothing changed); here it is not tracked.
     */
    public void setChanged(boolean changed) {
    }

    /**
     * Forwards to the overridable setChanged, so a subclass that tracks changes sees this call
     * too.
     */
    public final void setModified(boolean modified) {
        setChanged(modified);
    }

    public void addWordsToHistory(final String[] words, final int type, final int timeInterval, final Dictionary from) {
        loadIfNeeded();
        executeWithWriteLock(() -> writeWordsToHistory(words, type, timeInterval, from));
    }
    private void writeWordsToHistory(
            final String[] words, final int type, final int timeInterval, final Dictionary from) {
        loadIfNeeded();
        boolean needLocks = false;
        // A null source skips all learning; a Dictionary of another type fails this cast, which
        // sits outside the try block.
        DictionaryCollection dictionaryCollection = (DictionaryCollection)from;
        if (dictionaryCollection != null) {
            final ReadOnlyBinaryDictionary mainDict = Suggest.getMainReadOnlyDictionary(dictionaryCollection);
            if (mainDict != null) {
                final ReentrantReadWriteLock lock = mainDict.getLock();
                try {
                    // If the lock is not acquired within 100 ms, these words are dropped and not
                    // retried; an interrupt lands in the catch below.
                    needLocks = lock.readLock().tryLock(100, TimeUnit.MILLISECONDS);

                    if (needLocks) {
                        final BinaryDictionary binaryDictionary = getBinaryDictionary();
                        if (binaryDictionary != null && binaryDictionary.isValidDictionary()) {
                            // Empty word arrays are ignored.
                            if (!CollectionUtils.isEmpty(words) && from != null) {
                                // Pending changes are flushed before the new entries are added.
                                flushIfDirty();
                                long[] alreadyAddedBlocks = dictionaryCollection.getHandles();
                                // Entries are added only when the collection supplies at least one
                                // handle.
                                if (alreadyAddedBlocks != null && alreadyAddedBlocks.length != 0) {
                                    binaryDictionary.addNgramEntries(words, type, timeInterval, alreadyAddedBlocks);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("UserHistoryDictBase", "Failed tryLock() in closeNonHistoryDictionaries().", e);
                } finally {
                    // Unlocks only if the read lock was acquired, so a timeout or an interrupt
                    // never releases a lock this thread does not hold.
                    if (needLocks) lock.readLock().unlock();
                }
            }
        }
    }
    /**
     * History gives no correction candidates; callers get null.
     */
    @Override
    public final ArrayList<SuggestedWordInfo> getWordsForCorrection(BooleanRef isHidden, CorrectionSession session) {
        return null;
    }
    public final ArrayList<SuggestedWordInfo> getSuggestionsForComposer(WordComposer sourceWordComposer, PrevWordsInfo prevWordsInfo, ProximityInfo proximityInfo, SettingsValuesForSuggestion settingsValuesForSuggestion, int outputSize, float[] backOff, int sessionId, int rawBeelineScore, int boostScore, int xbeelineFlags, int ngramIdx, int tagIdx, int Z, long timeone, long timesecond, long lastWordSelected, long timeFour, BooleanRef isHidden) {
        return null;
    }
    @Override
    public final boolean isValidSpan(long word, int times, int angle, int distance, int ngramIdx, int tagIdx) {
        return false;
    }

    @Override
    public final boolean isValidCorrection(CorrectionSession session) {
        return false;
    }
    @Override
    public final boolean fillSuggestions(WordComposer composer, PrevWordsInfo prevWordsInfo, SettingsValuesForSuggestion suggestionSettings, float[] freqs, CorrectionSession correctionSession) {
        return false;
    }
    @Override
    public final boolean applyCorrection(CorrectionSession correctionSession) {
        return false;
    }
    @Override
    public final boolean isCorrectionOpen(CorrectionSession correctionSession) {
        return false;
    }

    /** History is learned word by word; a fresh dictionary has nothing to refill from. */
    @Override
    protected void resetSubclassState() {
    }

    /**
     * Looks the word up through the base dictionary's isInDictionary.
     */
    @Override
    public final boolean containsWord(String word) {
        return isInDictionary(word);
    }

    /**
     * Ready only once a binary dictionary exists and reports itself valid.
     */
    @Override
    public final boolean isReady() {
        final BinaryDictionary binaryDictionary = getBinaryDictionary();
        return binaryDictionary != null && binaryDictionary.isValidDictionary();
    }
}
