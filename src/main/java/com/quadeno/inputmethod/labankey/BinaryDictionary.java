/*
 * Wraps one native dictionary handle, opened from a file region, from a file of separately located
 * sections, or built in memory, and routes lookups, suggestion searches, emoji search,
 * autocorrection and word edits to native methods. The shared state is mNativeDict (0 means
 * closed), mAutocorrectHandle (0 means no correction in progress), mTraverseSessions (reusable
 * native scratch sessions with Java buffers, keyed by an int id) and mNeedsToFlush (set after a
 * successful edit). Autocorrection follows an order: fillSuggestions prepares session 100,
 * isValidCorrection creates the handle, applyCorrection, isValidSpan and getWordsForCorrection use
 * it, and isReady destroys it. Search results come back as flat arrays of fixed 48-slot rows,
 * which are decoded into SuggestedWordInfo lists. Flushing and migration write the file, close
 * everything and reopen the whole file from offset 0.
 */
package com.quadeno.inputmethod.labankey;

import android.util.Log;
import android.util.SparseArray;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.internal.GestureDetector;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.inputmethod.labankey.Utils$EmptyArray;
import com.quadeno.labankey.VietComposer;
import com.quadeno.labankey.report.Crashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Each native method below takes the raw handle as a long, so every public method first checks
 * that the handle is not 0 before passing it on.
 */
public final class BinaryDictionary extends Dictionary {
    /**
     * Returns the handle that the constructors store in mNativeDict; any 0 result leaves the
     * dictionary closed, and the guarded methods then return early.
     */
    private static native long openNative(final String sourceDir, final long dictOffset,
            final long dictSize, final boolean isUpdatable);
    /**
     * Opens a dictionary whose sections (common, prefix, n-gram index and data, timestamps, flags
     * and others) are each given as an offset and size inside the same file.
     */
    private static native long openNativeVer402Dict(final String sourceDir, final long commonOffset, final long commonSize,
                                                    final long noSameAdjacentMatchOffset, final long noSameAdjacentMatchSize, final long prefixOffset, final long prefixSize,
                                                    final long bigramIndexOffset, final long bigramIndexSize,
                                                    final long trigramIndexOffset, final long trigramIndexSize, final long shortcutOffset, final long shortcutSize,
                                                    final long ngramDataOffset, final long ngramDataSize, final long ngramWordOffset, final long ngramWordSize,
                                                    final long ngramTermidsOffset, final long ngramTermidsSize, final long ngramProbabilityOffset, final long ngramProbabilitySize,
                                                    final long ngramTimestampOffset, final long ngramTimestampSize, final long unigramTimestampOffset, final long unigramTimestampSize,
                                                    final long unigramFlagsOffset, final long unigramFlagsSize, final boolean isUpdatable);

    private static native long openNativeWithPrefixDict(String filePath, long commonOffset, long commonSize, long prefixOffset, long prefixSize,
                                                        long unigramTimeStampOffset, long unigramTimeStampSize, long unigramFlagsOffset, long unigramFlagsSize, boolean isUpdatable);
    private native void closeNative(long dict);
    private native void destroyAutoCorrectionNative(long dataPointer);
    private static native boolean needsToRunGCNative(long dict, boolean mindsBlockByGC);
    private static native boolean flushNative(long dict, String filePath);
    private static native boolean flushWithGCNative(long dict, String filePath);
    private static native boolean isCorruptedNative(long dict);
    /**
     * Width of one result row in the flat output arrays: suggestion k occupies slots k*48 to
     * k*48+47 and ends at its first 0 or after 48 code points; also the size of the coordinate
     * buffers in fillSuggestions.
     */
    private static final int MAX_WORD_LENGTH = 48;
    private static native boolean addNgramEntryNative(long dict, long session, int[][] prevWordCodePointArrays,
                                                      boolean[] isEveryWordBeginningOfSentence, int[] word, int probability, int timestamp);
    private static native boolean addNgramEntriesNative(long dict, long session, long[] probabilityEntryKeys,
                                                        int[][] prevWordCodePointArrays, int probabilityEntryIndex, int slotSize);
    private static native boolean addUnigramEntryNative(long dict, int[] word, int probability,
                                                        int[] shortcutTarget, int shortcutProbability, boolean isBeginningOfSentence, boolean isNotaWord,
                                                        boolean isPossiblyOffensive, int timestamp);
    private static native boolean removeNgramEntryNative(long dict, long session,
                                                         int[][] prevWordCodePointArrays, boolean[] isEveryWordBeginningOfSentence, int[] word);
    private static native boolean removeUnigramEntryNative(long dict, int[] word);
    private static native int getMaxProbabilityOfExactMatchesNative(
            long dict, int[] inWord);
    private native int getFrequencyNative(long dict, int[] word);
    private static native int getProbabilityNative(long dict, int[] word);
    private static native int getNgramProbabilityNative(long dict, int[][] prevWordCodePointArrays,
                                                        boolean[] isEveryWordBeginningOfSentence, int[] word);
    private static native void getWordPropertyNative(long dict, int[] word, boolean isBeginningOfSentence,
                                                     int[] outCodePoints, boolean[] outFlags, int[] outProbabilityInfo,
                                                     ArrayList<int[]> outBigramTargets, ArrayList<int[]> outBigramProbabilityInfo,
                                                     ArrayList<int[]> outShortcutTargets, ArrayList<Integer> outShortcutProbabilities);
    private static native int getNextWordNative(
            long dict, int token, int[] outCodePoints, boolean[] outIsBeginningOfSentence);
    private static native String getPropertyNative(long dict, String query);
    private static native boolean migrateNative(long dict, String dictFilePath, long newFormatVersion);
    private static native int getFormatVersionNative(long dict);
    private static native void getHeaderInfoNative(long dict, int[] outMagicNumber,
                                                   int[] outFormatVersion, ArrayList<int[]> outHeaderOptionKeys,
                                                   ArrayList<int[]> outHeaderOptionValues);
    private static native long createOnMemoryNative(
            final long formatVersion, final String locale, final String[] attributeKeyStringArray,
            final String[] attributeValueStringArray);
    private static native boolean startAppendableCorrectionNative(long dict, long dataPointer, long nativeProximityInfo);
    private static native boolean checkWordExistInAnyDictNative(long dictionary, long dict, long commonOffset, long commonSize,
                                                                long shortcutOffset, long shortcutSize, int[] codePoints, int length);
    /**
     * The handle it returns is kept in mAutocorrectHandle by isValidCorrection, and 0 is read as
     * failure.
     */
    private static native long createAutoCorrectionNative(long dict, int[] xCoords, int[] yCoords, int[] times, int[] pointerIds,
                                                          int[] newWordToken, int newWordRequestID, int[] inputCodes, int inputSize, int maxDepth,
                                                          int maxCandidates, int maxProbability, int ignoreThreshold, int maxErrors, int weightNoKey,
                                                          int[] suggestOptions, int[][] candidates, int[] extraScore /* OUT */, float[] outputWeight);
    private static native void appendCorrectionInputNative(long dataPointer, long nativeProximityInfo,
                                                           long dict, int x, int y, int time, int pointerId, int index);
    private static native boolean getAppendableCorrectionResultNative(long dict, long dataPointer,
                                                                      int[] inputCodes, int inputSize, int[] autocorrectionCodes, boolean isAutocorrection,
                                                                      int[] suggestCodes /*OUT*/, int[] pathscores /*OUT*/, float[] outputWeight,
                                                                      int[] pathType, int[] outputBuffer, boolean createWord);
    private static native boolean getCorrectionNative(long dict, long proximityInfo, long traverseSession,
                                                      long commonOffset, long commonSize, long shortcutOffset, long shortcutSize,
                                                      int[] xCoords, int[] yCoords, int[] times, int[] pointerIds, int[] inputCodes, int inputSize,
                                                      int[] suggestOptions, int maxCandidates, int maxDepth, int maxSuggestions, int maxProbability,
                                                      int ignoreThreshold, int maxErrors, int weightNoKey, int requestId,
                                                      int[] outputCodePoints, int[][] candidates, boolean[] nextStates, int[] scores,
                                                      int[] depth, float[] outputWeight, int[] scoreStates);
    /**
     * The suggestion count arrives in outputSuggestionCount[0], and the words arrive as 48-slot
     * rows in outputCodePoints, with per-row scores and flags in the parallel arrays.
     */
    private static native void getSuggestionsNative(long dict, long dataPointer, long proximityInfo, long traverseSession,
                                                    int[] xCoords, int[] yCoords, int[] times, int[] pointerIds, int[] inputCodes, int inputSize,
                                                    int[] suggestOptions, int[][] prevWordCodePointArrays, boolean[] isBeginningOfSentence,
                                                    int[] outputSuggestionCount, int[] outputCodePoints, int[] outputScores, int[] output3GramScores,
                                                    int[] outputServicePriv, int[] outputAlpha1, int[] outputAlpha2, int[] outputVersion,
                                                    float[] outputWeight, boolean isCompleteSuggestionsWithSpaceOmission, int dictTypeIndex,
                                                    boolean isAutoSpaceFromTrend, int[] outputKinds, boolean[] outputCreateWord, long startTime);
    private static native void searchYoutubeNative(long dict, long proximityInfo, long traverseSession,
                                                   int[] inputCodes, int inputSize, int[] suggestOptions, int[][] prevWordCodePointArrays,
                                                   boolean[] isBeginningOfSentence, int[] outputSuggestionCount, int[] outputCodePoints,
                                                   int[] outputScores, int[] outputPrevTypes, int[] outputNextTypes, int[] output3GramScores,
                                                   int[] outputServicePriv, int[] outputAlpha1, int[] outputAlpha2, int[] outputVersion,
                                                   float[] outputWeight, boolean addWhiteSpace);
    private static native void searchEmojiNative(long dict, long proximityInfo, long traverseSession,
                                                 int[] inputCodes, int inputSize, int[] suggestOptions, int[] outputSuggestionCount,
                                                 int[] outputCodePoints, int[] outputScores, int[] outputPrevTypes, int[] outputNextTypes,
                                                 int[] output3GramScores, int[] outputServicePriv, int[] outputAlpha1, int[] outputAlpha2,
                                                 int[] outputVersion, float[] outputWeight, boolean addWhiteSpace,
                                                 boolean[] outputCreateWord);
    private native boolean isValidBigramNative(long dict, int[] inWord1, int[] inWord2);
    private static native void feedbackPickedEmojiNative(int[] emoji, int size);

    /**
     * Opens the single region from offset to offset plus length of the file; length also becomes
     * mDictLength, which every traverse session created later receives.
     */
    public BinaryDictionary(final String filename, final long offset, final long length,
                            final boolean useFullEditDistance, final Locale locale, final String dictType,
                            final boolean isUpdatable) {
        super(dictType);
        mLocale = locale;
        mDictLength = length;
        mDictFilePath = filename;
        mIsUpdatable = isUpdatable;
        mIsUseFullEditDistance = useFullEditDistance;
        mAutocorrectHandle = 0L;
        mNeedsToFlush = false;
        // A failed open leaves mNativeDict at 0, so isValidProcessCorrection and every method
        // guarded by it report the dictionary as closed.
        mNativeDict = openNative(mDictFilePath, offset, mDictLength, mIsUpdatable);
    }
    /**
     * Opens a file that has a common region plus separate prefix, unigram timestamp and unigram
     * flag sections; mDictLength counts only the common region's length.
     */
    public BinaryDictionary(final String filename, final long offset, final long length, long prefixOffset, long prefixSize,
                            long unigramTimestampOffset, long unigramTimestampSize, long unigramFlagsOffset, long unigramFlagsSize,
                            final boolean useFullEditDistance, final Locale locale, final String dictType,
                            final boolean isUpdatable){
        super(dictType);
        mLocale = locale;
        mDictLength = length;
        mDictFilePath = filename;
        mIsUpdatable = isUpdatable;
        mIsUseFullEditDistance = useFullEditDistance;
        mAutocorrectHandle = 0L;
        mNeedsToFlush = false;
        mNativeDict = openNativeWithPrefixDict(filename, offset, length, prefixOffset, prefixSize, unigramTimestampOffset, unigramTimestampSize,
                unigramFlagsOffset, unigramFlagsSize, isUpdatable);
    }

    /**
     * Opens the sectioned layout through openNativeVer402Dict, passing each section's offset and
     * size through unchanged.
     */
    public BinaryDictionary(final String filename, final long commonOffset, final long commonSize,
                            final long noSameAdjacentMatchOffset, final long noSameAdjacentMatchSize,
                            final long prefixOffset, final long prefixSize, final long bigramIndexOffset, final long bigramIndexSize,
                            final long trigramIndexOffset, final long trigramIndexSize, final long shortcutOffset, final long shortcutSize,
                            final long ngramDataOffset, final long ngramDataSize, final long ngramWordOffset,
                            final long ngramWordSize, final long ngramTermidsOffset, final long ngramTermidsSize,
                            final long ngramProbabilityOffset, final long ngramProbabilitySize, final long ngramTimestampOffset,
                            final long ngramTimestampSize, final long unigramTimestampOffset, final long unigramTimestampSize,
                            final long unigramFlagOffset, final long unigramFlagSize,
                            final boolean useFullEditDistance, final Locale locale, final String dictType,
                            final boolean isUpdatable) {
        super(dictType);
        mLocale = locale;
        // mDictLength is the sum of the ten sizes listed here, so commonSize,
        // noSameAdjacentMatchSize and prefixSize are left out; for example, bigram index 100 and
        // trigram index 50 with every other listed size 0 give 150.
        mDictLength = bigramIndexSize + trigramIndexSize + shortcutSize
                + ngramDataSize + ngramWordSize + ngramTermidsSize + ngramProbabilitySize
                + ngramTimestampSize + unigramTimestampSize + unigramFlagSize;
        mDictFilePath = filename;
        mIsUpdatable = isUpdatable;
        mIsUseFullEditDistance = useFullEditDistance;
        mAutocorrectHandle = 0L;
        mNeedsToFlush = false;

        mNativeDict = openNativeVer402Dict(mDictFilePath, commonOffset, commonSize,
                noSameAdjacentMatchOffset, noSameAdjacentMatchSize, prefixOffset, prefixSize, bigramIndexOffset,
                bigramIndexSize, trigramIndexOffset, trigramIndexSize, shortcutOffset,
                shortcutSize, ngramDataOffset, ngramDataSize, ngramWordOffset, ngramWordSize,
                ngramTermidsOffset, ngramTermidsSize, ngramProbabilityOffset,
                ngramProbabilitySize, ngramTimestampOffset, ngramTimestampSize, unigramTimestampOffset,
                unigramTimestampSize, unigramFlagOffset, unigramFlagSize, mIsUpdatable);
    }

    //Creating the on memory data structure
    public BinaryDictionary(final String filename, final boolean useFullEditDistance, final Locale locale,
                            final String dictType, final long dictVersion, final Map<String, String> attributeMap) {
        // Builds an empty dictionary in memory rather than reading one; mDictLength is 0 and the
        // dictionary is always updatable, and filename is used only later when flushing.
        super(dictType);
        mLocale = locale;
        mDictLength = 0;
        mDictFilePath = filename;
        mIsUpdatable = true;
        mNeedsToFlush = false;
        mIsUseFullEditDistance = useFullEditDistance;
        // The map is copied into two parallel arrays in its iteration order, so keyArray[i] pairs
        // with valueArray[i]; an empty map gives two zero-length arrays.
        final String[] keyArray = new String[attributeMap.size()];
        final String[] valueArray = new String[attributeMap.size()];
        int index = 0;
        for (final String key : attributeMap.keySet()) {
            keyArray[index] = key;
            valueArray[index] = attributeMap.get(key);
            index++;
        }
        mAutocorrectHandle = 0L;
        mNativeDict = createOnMemoryNative(dictVersion, locale.toString(), keyArray, valueArray);
    }

    /**
     * Synchronized and guarded by the handle check, so a second call, for example from finalize
     * after close, does nothing. The autocorrection state is destroyed before the dictionary it
     * was built on is closed.
     */
    private synchronized void release() {
        if (mNativeDict != 0L) {
            destroyAutoCorrectionNative(mAutocorrectHandle);
            closeNative(mNativeDict);
            mNativeDict = 0L;
            mAutocorrectHandle = 0L;
        }
    }

    /**
     * A closed dictionary counts as not corrupted; only an open one is checked natively, and a
     * corrupted one is logged with its path, locale, size and updatable flag.
     */
    public final boolean isCorrupted() {
        if (!isValidProcessCorrection()) {
            return false;
        }
        if (!isCorruptedNative(mNativeDict)) {
            return false;
        }
        Log.e(TAG, "BinaryDictionary (" + mDictFilePath + ") is corrupted.");
        Log.e(TAG, "locale: " + mLocale);
        Log.e(TAG, "dict size: " + mDictLength);
        Log.e(TAG, "updatable: " + mIsUpdatable);
        return true;
    }

    /**
     * The open check that most methods in this class use: true exactly when a native handle is
     * held.
     */
    final boolean isValidProcessCorrection() {
        return mNativeDict != 0L;
    }

    public static class GetNextWordPropertyResult {
    }

    /**
     * Converts the file to format 402 through a temporary "<path>.migrate" file and then replaces
     * the original with it. A directory "<path>.migrating" marks an attempt in progress. If that
     * directory already exists on entry, an earlier attempt never reached its finally block, so
     * the method deletes the marker and refuses to migrate. On success the dictionary is reopened
     * over the whole replaced file.
     */
    public final boolean migrateDictionary() {
        if (!isValidProcessCorrection()) {
            return false;
        }
        final String oldDictFileName = mDictFilePath;
        final File lastMigratingFile =
                new File(oldDictFileName + ".migrating");
        if (lastMigratingFile.exists()) {
            lastMigratingFile.delete();
            Log.e(TAG, "Previous migration attempt failed probably due to a crash. Giving up using"
                    + " the old dictionary (" + oldDictFileName + ").");
            return false;
        }
        // mkdir doubles as the marker write; if the directory cannot be created, the attempt stops
        // before anything is converted.
        if (!lastMigratingFile.mkdir()) {
            Log.e(TAG, "Cannot create a dir (" + lastMigratingFile.getAbsolutePath() + ") to record"
                    + " migration.");
            return false;
        }
        try {
            final String migratedDictFileName =
                    oldDictFileName + ".migrate";
            // The native side writes the converted copy to the ".migrate" path while the original
            // stays open and untouched; if the conversion fails, the dictionary stays open on the
            // old file.
            final boolean migrationSucceeded = migrateNative(mNativeDict, migratedDictFileName,
                    402);
            if (!migrationSucceeded) {
                return false;
            }
            // Migration succeeded.
            close();
            final File oldDictFile = new File(oldDictFileName);
            final File migratedDictFile = new File(migratedDictFileName);
            // From here a false return leaves mNativeDict at 0, so guarded methods treat the
            // dictionary as closed until it is opened again.
            if (!FileUtils.deleteRecursively(oldDictFile)) {
                return false;
            }
            if (!BinaryDictionaryUtils.renameDict(migratedDictFile, oldDictFile)) {
                return false;
            }
            // The length is read from disk after the rename, so the reopened region covers the
            // whole migrated file starting at offset 0.
            final long length = oldDictFile.length();
            mNeedsToFlush = false;
            mNativeDict = openNative(oldDictFile.getAbsolutePath(), 0, length,
                    mIsUpdatable);
            return true;
        } finally {
            // The marker is removed on every normal or failing exit; it survives only if the
            // process dies inside the try block, and the next call then sees it and gives up.
            lastMigratingFile.delete();
        }
    }

    /**
     * Returns whether the native dictionary needs a garbage collection.
     * @param mindsBlockByGC indicates if typing will minds blocked by GC
     */
    public final boolean needsGarbageCollection(final boolean mindsBlockByGC) {
        // A closed dictionary never needs collection; the flag is passed through to the native
        // check unchanged.
        return isValidProcessCorrection() && needsToRunGCNative(mNativeDict, mindsBlockByGC);
    }

    /**
     * Runs the native emoji search on the last word shown on screen, using traverse session 0.
     * Returns null when closed, otherwise a list of at most mOutputSuggestions[0] entries, with
     * rows that decode to empty words skipped.
     */
    public final ArrayList<SuggestedWords.SuggestedWordInfo> getEmojiSuggestions(String lastScreenWord,
                                                                  ProximityInfo pInfo, SettingsValuesForSuggestion settingsValuesForSuggestion,
                                                                  float[] inOutLanguageWeight, boolean addWhiteSpace) {
        if (!isValidProcessCorrection()) {
            return null;
        }

        DicTraverseSession session = getTraverseSession(0);
        int[] codes = session.mInputCodes;
        // Clears codes left over from an earlier request to -1, so only the code points copied
        // below count as input.
        Arrays.fill(codes, -1);
        int len = lastScreenWord.length();
        final int lastIndex = lastScreenWord.length() - 1;
        int i = lastIndex;
        // Trailing single quotes are not part of the word.
        while (i >= 0 && lastScreenWord.charAt(i) == '\'') {
            --i;
        }
        // Trailing apostrophes are cut off: for "ok''" the length is 4 and lastIndex is 3, i stops
        // at 1, and len becomes 4 - (3 - 1) = 2, so only "ok" is sent.
        len -= (lastIndex - i);
        // inputSize is 0 for an empty or all-apostrophe word, -1 when the word has more code
        // points than the input buffer holds, and otherwise the number of code points copied.
        int inputSize = len <= 0 ? 0
                : Character.codePointCount(lastScreenWord, 0, len) > codes.length ? -1
                : StringUtils.copyCodePointsAndReturnCodePointCount(codes, lastScreenWord, len, true);

        NativeSuggestOptions nativeSuggestOptions = session.mSuggestOptions;
        // The option setters write into the session's shared options object, so all five are set
        // on every call to replace values left by the previous request on this session.
        nativeSuggestOptions.setThirdOption(mIsUseFullEditDistance);
        nativeSuggestOptions.setFirstOption(false);
        nativeSuggestOptions.setSecondOption(settingsValuesForSuggestion.blockOffensiveWords);
        nativeSuggestOptions.setFourthOption(settingsValuesForSuggestion.spaceAwareGestureEnabled);
        nativeSuggestOptions.setExtraOptions(settingsValuesForSuggestion.additionalFeatures);

        float[] outputLanguageWeight = session.mOutputWeight;
        // The caller's language weight travels through slot 0 of the session's weight buffer and
        // is copied back after the native call, so the caller sees any change the native search
        // made.
        outputLanguageWeight[0] = inOutLanguageWeight[0];

        searchEmojiNative(mNativeDict, pInfo.getNativePointer(),
                getTraverseSession(0).getNativeSession(),
                session.mInputCodes, inputSize, nativeSuggestOptions.getOptions(), session.mOutputSuggestions,
                session.mOutputWords, session.mOutputStatistics, session.mOutputPrevTypes, session.mOutputNextTypes,
                session.m3GramScores, session.mOutputServicePriv, session.mOutputAlpha1, session.mOutputAlpha2,
                session.mOutputVersion, session.mOutputWeight, addWhiteSpace, session.mCreateWord);

        inOutLanguageWeight[0] = outputLanguageWeight[0];
        final int count = session.mOutputSuggestions[0];
        int from, len2;
        ArrayList<SuggestedWords.SuggestedWordInfo> result = new ArrayList<>();
        for (int k = 0; k < count; ++k) {
            // Sanity check for the native code
            final int start = k * MAX_WORD_LENGTH;
            for (len = 0; len < MAX_WORD_LENGTH
                    && session.mOutputWords[start + len] != 0; ++len) {
                ;
            }
            for (from = 0; from < MAX_WORD_LENGTH
                    && session.mOutputPrevTypes[start + from] != 0; ++from) {
                ;
            }
            for (len2 = 0; len2 < MAX_WORD_LENGTH
                    && session.mOutputNextTypes[start + len2] != 0; ++len2) {
                ;
            }
            // A row whose word is empty adds nothing, so the list can be shorter than count; the
            // format version is read from slot 0 for every row.
            if (len > 0) {
                result.add(new SuggestedWords.SuggestedWordInfo(
                        new String(session.mOutputWords, start, len), len,
                        session.mOutputStatistics[k], new String(session.mOutputPrevTypes, start, from),
                        new String(session.mOutputNextTypes, start, len2), session.mOutputServicePriv[k],
                        this, session.m3GramScores[k], session.mOutputAlpha1[k], session.mOutputAlpha2[k],
                        session.mOutputVersion[0], session.mCreateWord[k], false,
                        1));
            }
        }
        return result;
    }

    /**
     * Works only while an autocorrection handle exists, which isValidCorrection creates. The span
     * values are forwarded in order to appendCorrectionInputNative, and any exception is reported
     * to Crashlytics and turned into false.
     */
    @Override
    public final boolean isValidSpan(final long dataPointer, final int spanStart, final int spanEnd,
                                     int firstChar, final int lastChar, final int inputWordLength) {
        if (!isValidProcessCorrection() || mAutocorrectHandle == 0L) {
            return false;
        }
        try {
            appendCorrectionInputNative(mAutocorrectHandle, dataPointer, mNativeDict,
                    spanStart, spanEnd, firstChar, lastChar, inputWordLength);
        } catch (final Exception e) {
            Crashlytics.recordNonNetworkException(e);
            return false;
        }
        return true;
    }

    /**
     * Creates the autocorrection handle from the correction session's pointers and codes, using
     * traverse session 100 for its native session and output buffers. The new value replaces
     * mAutocorrectHandle, and true means the native side returned a nonzero handle.
     */
    @Override
    public final boolean isValidCorrection(final CorrectionSession correct) {
        final InputPointers inputPointers = correct.inputPointers;
        final DicTraverseSession session = getTraverseSession(100);
        mAutocorrectHandle = createAutoCorrectionNative(session.getNativeSession(),
                inputPointers.getXCoordinates(), inputPointers.getYCoordinates(),
                inputPointers.getTimes(), inputPointers.getPointerIds(),
                session.mInputCodes, correct.inputSize, correct.inputCodes, correct.codePointCount, correct.maxDepth,
                correct.maxCandidates, correct.maxProbability, correct.ignoreThreshold, correct.maxErrors, correct.weightNoKey,
                session.mSuggestOptions.getOptions(), session.mPrevWordForBigrams, session.mOutputWords,
                session.mOutputWeight);
        return mAutocorrectHandle != 0L;
    }

    /**
     * Asks the native side whether the correction's code points exist, using the section offsets
     * and sizes carried by the correction; false when there is no autocorrection handle or the
     * dictionary is closed.
     */
    @Override
    public final boolean isCorrectionOpen(final CorrectionSession correction) {
        if (mAutocorrectHandle == 0L || !isValidProcessCorrection()) return false;
        return checkWordExistInAnyDictNative(mAutocorrectHandle, mNativeDict, correction.commonOffset,
                correction.commonSize, correction.shortcutOffset, correction.shortcutSize, correction.inputCodes,
                correction.codePointCount);
    }


    /**
     * Sessions are released and the map is cleared under its own lock before the handle is closed,
     * so a session created later is built against whatever handle is current at that point.
     */
    @Override
    public final void close() {
        synchronized (mTraverseSessions) {
            int size = mTraverseSessions.size();
            for (int i = 0; i < size; ++i) {
                DicTraverseSession ditr = mTraverseSessions.valueAt(i);
                if (ditr != null) {
                    ditr.release();
                }
            }
            mTraverseSessions.clear();
        }
        release();
    }

    /**
     * Tears down autocorrection state: destroys the handle, releases and removes traverse session
     * 100, and clears the handle field. Returns true only when there was a handle to destroy.
     */
    @Override
    public final boolean isReady() {
        if (mAutocorrectHandle != 0L) {
            destroyAutoCorrectionNative(mAutocorrectHandle);
            synchronized (mTraverseSessions) {
                final DicTraverseSession ditr = mTraverseSessions.get(100);
                if (ditr != null) {
                    ditr.release();
                }
                mTraverseSessions.remove(100);
            }
            mAutocorrectHandle = 0L;
            return true;
        }
        return false;
    }

    /**
     * Frees the native memory when the object is collected without close; release's own check
     * makes this a no-op after an explicit close.
     */
    @Override
    protected final void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Prepares autocorrection input without running a search: traverse session 100 gets the key
     * codes and previous words, and the correction session gets the pointers, the input size and
     * the coordinate buffer. Returns false for a closed dictionary or for any composer that is not
     * a VietComposer.
     */
    @Override
    public final boolean fillSuggestions(WordComposer wordComposer, PrevWordsInfo prevWordsInfo,
            SettingsValuesForSuggestion settingsValuesForSuggestion,
            float[] inOutLanguageWeight, CorrectionSession session) {
        if (!isValidProcessCorrection() || !(wordComposer instanceof VietComposer)) {
            return false;
        }
        final VietComposer vietComposer = (VietComposer) wordComposer;
        // Key codes, pointers and the gesture flag come from the fallback composer, while the
        // coordinate buffers below are filled from the VietComposer itself.
        final WordComposer wc = vietComposer.fallbackComposer;
        final DicTraverseSession traverseSession = getTraverseSession(100);

        Arrays.fill(traverseSession.mInputCodes, -1);
        prevWordsInfo.outputToArray(traverseSession.mPrevWordForBigrams, traverseSession.mIsBeginningOfSentence);

        final InputPointers ip = wc.inputPointers;
        final boolean isGesture = wc.inGesture;
        final int[] xcoords = new int[MAX_WORD_LENGTH];
        final int[] ycoords = new int[MAX_WORD_LENGTH];
        final int inputSize;
        if (!isGesture) {
            // For typed input, a negative size from either composer aborts with false; the first
            // fill writes xcoords and the second writes ycoords, each into a 48-slot buffer.
            inputSize = wc.computeSuggestionScore(traverseSession.mInputCodes, true);
            final int inputSize1 = vietComposer.computeSuggestionScore(xcoords, true);
            vietComposer.computeSuggestionScore(ycoords, false);
            if (inputSize < 0 || inputSize1 < 0) {
                return false;
            }
        } else {
            inputSize = ip.getPointerSize();
            vietComposer.inputPointers.getPointerSize();
        }

        NativeSuggestOptions nativeSuggestOptions = traverseSession.mSuggestOptions;
        nativeSuggestOptions.setThirdOption(mIsUseFullEditDistance);
        nativeSuggestOptions.setFirstOption(isGesture);
        nativeSuggestOptions.setSecondOption(settingsValuesForSuggestion.blockOffensiveWords);
        nativeSuggestOptions.setFourthOption(settingsValuesForSuggestion.spaceAwareGestureEnabled);
        nativeSuggestOptions.setExtraOptions(settingsValuesForSuggestion.additionalFeatures);

        float[] outputLanguageWeight = traverseSession.mOutputWeight;
        // Only the input weight is staged here; no native call follows in this method, so nothing
        // is copied back to inOutLanguageWeight.
        outputLanguageWeight[0] = inOutLanguageWeight[0];

        synchronized (mTraverseSessions) {
            mTraverseSessions.put(100, traverseSession);
        }

        session.inputPointers = ip;
        session.inputSize = inputSize;
        // The x-coordinate buffer becomes the correction session's input codes, and
        // getWordsForCorrection later passes it to the native side.
        session.inputCodes = xcoords;
        // The backspace session's key codes are rebuilt from the first inputSize staged codes
        // unless that session is marked extended.
        if (session.backspaceSession != null && !session.backspaceSession.extended) {
            session.backspaceSession.keyCodes.clear();
            for (int i = 0; i < inputSize; ++i) {
                session.backspaceSession.keyCodes.add(traverseSession.mInputCodes[i]);
            }
        }
        return true;
    }

    /**
     * Collects the autocorrection result from the handle made by isValidCorrection, decodes rows
     * from traverse session 100, and tags each word with its path type. The native success flag
     * goes to done.value, and the list is built either way.
     */
    @Override
    public final ArrayList<SuggestedWords.SuggestedWordInfo> getWordsForCorrection(BooleanRef done, CorrectionSession session) {
        if (!isValidProcessCorrection() || mAutocorrectHandle == 0L) {
            return null;
        }
        final DicTraverseSession traverseSession = getTraverseSession(100);
        int[] autocorrectionCodes = Utils$EmptyArray.EMPTY_INT_ARRAY;
        int autocorrectionSize;
        BackspaceSession bs = session.backspaceSession;
        // Backspace codes are sent only when a backspace session is pending and holds more than
        // two codes: three codes give size 3 and a true flag, while two give an empty array and a
        // false flag.
        if ((bs == null || !bs.pending) || bs.keyCodes.size() <= 2) {
            autocorrectionSize = 0;
        } else {
            autocorrectionSize = bs.keyCodes.size();
            autocorrectionCodes = new int[autocorrectionSize];
            for (int i = 0; i < autocorrectionSize; i++) {
                autocorrectionCodes[i] = session.backspaceSession.keyCodes.get(i);
            }
        }
        // One path-type entry per result row, read back at index k below.
        final int[] pathType = new int[18];
        boolean isSuccess = getAppendableCorrectionResultNative(mNativeDict, mAutocorrectHandle, session.inputCodes,
                session.codePointCount, autocorrectionCodes, autocorrectionSize > 2, traverseSession.mOutputWords,
                traverseSession.mOutputStatistics, traverseSession.mOutputWeight, traverseSession.mOutputSuggestions,
                pathType, session.createWord);
        done.value = isSuccess;
        final int count = traverseSession.mOutputSuggestions[0];
        ArrayList<SuggestedWords.SuggestedWordInfo> result = new ArrayList<>();
        for (int k = 0; k < count; ++k) {
            // Sanity check for the native code
            final int start = k * MAX_WORD_LENGTH;
            int len;
            for (len = 0; len < MAX_WORD_LENGTH
                    && traverseSession.mOutputWords[start + len] != 0; ++len) {
                ;
            }
            if (len > 0) {
                // Correction results have no previous or next type strings, createWord is false
                // and the kind is 1.
                SuggestedWords.SuggestedWordInfo suggestedWordInfo = new SuggestedWords.SuggestedWordInfo(
                        new String(traverseSession.mOutputWords, start, len), len,
                        traverseSession.mOutputStatistics[k], null, null,
                        traverseSession.mOutputServicePriv[k], this, traverseSession.m3GramScores[k],
                        traverseSession.mOutputAlpha1[k], traverseSession.mOutputAlpha2[k], traverseSession.mOutputVersion[0],
                        false, false, 1);
                suggestedWordInfo.setPathType(pathType[k]);
                result.add(suggestedWordInfo);
            }
        }
        return result;
    }

    /**
     * Gesture prediction reads traverse session 0, the same session prepareGestureSuggestions
     * fills; returns null when closed.
     */
    @Override
    public final ArrayList<String> getSuggestionsForGesture(
            final GestureDetector gestureDetector,
            final long dataPointer) {
        if (!isValidProcessCorrection()) {
            return null;
        }
        final DicTraverseSession session = getTraverseSession(0);
        return gestureDetector.getPredictedWords(session, dataPointer);
    }

    /**
     * Runs the main native suggestion search on the session for sessionId and decodes the rows,
     * tagging each with type. Returns null when closed, when the task is cancelled, or when the
     * composer reports a negative input size.
     */
    @Override
    public final ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(
            final TaskSync taskSync, final WordComposer codes,
            final PrevWordsInfo prevWordsInfo,
            final ProximityInfo proximityInfo,
            final SettingsValuesForSuggestion settingsValuesForSuggestion,
            final int sessionId,
            final float[] inOutLanguageWeight,
            final boolean isCompleteSuggestionsWithSpaceOmission,
            final long dataPointer, final String type, final boolean isAutoSpaceFromTrend) {
        if (!isValidProcessCorrection()) {
            return null;
        }

        DicTraverseSession session = getTraverseSession(sessionId);
        Arrays.fill(session.mInputCodes, -1);
        prevWordsInfo.outputToArray(session.mPrevWordForBigrams, session.mIsBeginningOfSentence);

        final int inputSize;
        final long startTime;
        InputPointers ip;
        boolean isGesture;
        // Under the task's lock, cancellation is checked and the composer's pointers, gesture flag
        // and codes are read as one step, so a cancelled task stops before any native work starts.
        synchronized (taskSync) {
            if (taskSync.isCancelled()) {
                return null;
            }

            startTime = taskSync.getStartTime();

            ip = codes.inputPointers;
            isGesture = codes.isGestureTyping();
            if (!isGesture) {
                inputSize = codes.computeSuggestionScore(session.mInputCodes, false);
                if (inputSize < 0) {
                    return null;
                }
            } else {
                inputSize = ip.getPointerSize();
            }
        }

        NativeSuggestOptions nativeSuggestOptions = session.mSuggestOptions;
        nativeSuggestOptions.setThirdOption(mIsUseFullEditDistance);
        nativeSuggestOptions.setFirstOption(isGesture);
        nativeSuggestOptions.setSecondOption(settingsValuesForSuggestion.blockOffensiveWords);
        nativeSuggestOptions.setFourthOption(settingsValuesForSuggestion.spaceAwareGestureEnabled);
        nativeSuggestOptions.setExtraOptions(settingsValuesForSuggestion.additionalFeatures);

        float[] outputLanguageWeight = session.mOutputWeight;
        outputLanguageWeight[0] = inOutLanguageWeight[0];

        int trendIndex;
        // Maps the source name to the native index: main 0, trend 1, history 2, additional 3,
        // location 4, and any other name 5. A Java switch on a String requires type to be
        // non-null.
        switch (type) {
            case "trend":
                trendIndex = 1;
                break;
            case "history":
                trendIndex = 2;
                break;
            case "main":
                trendIndex = 0;
                break;
            case "additional":
                trendIndex = 3;
                break;
            case "location":
                trendIndex = 4;
                break;
            default:
                trendIndex = 5;
                break;
        }

        // getTraverseSession(sessionId) returns the same session already held in session while it
        // stays in the map, so the native search writes into the buffers decoded below.
        getSuggestionsNative(mNativeDict, dataPointer, proximityInfo.getNativePointer(),
                getTraverseSession(sessionId).getNativeSession(), ip.getXCoordinates(), ip.getYCoordinates(),
                ip.getTimes(), ip.getPointerIds(), session.mInputCodes,
                inputSize, session.mSuggestOptions.getOptions(), session.mPrevWordForBigrams,
                session.mIsBeginningOfSentence, session.mOutputSuggestions, session.mOutputWords,
                session.mOutputStatistics, session.m3GramScores, session.mOutputServicePriv,
                session.mOutputAlpha1, session.mOutputAlpha2, session.mOutputVersion,
                session.mOutputWeight, isCompleteSuggestionsWithSpaceOmission,
                trendIndex, isAutoSpaceFromTrend, session.mOutputKinds,
                session.mCreateWord, startTime);

        // Copies the weight back to the caller's slot 0, as the emoji search does.
        inOutLanguageWeight[0] = session.mOutputWeight[0];

        final int count = session.mOutputSuggestions[0];
        ArrayList<SuggestedWords.SuggestedWordInfo> result = new ArrayList<>(count);
        for (int k = 0; k < count; ++k) {
            // Sanity check for the native code
            final int start = k * MAX_WORD_LENGTH;
            int len;
            for (len = 0; len < MAX_WORD_LENGTH
                    && session.mOutputWords[start + len] != 0; ++len) {
                ;
            }
            if (len > 0) {
                SuggestedWords.SuggestedWordInfo suggestedWord = new SuggestedWords.SuggestedWordInfo(
                        new String(session.mOutputWords, start, len), len,
                        session.mOutputStatistics[k], null, null,
                        session.mOutputServicePriv[k], this, session.m3GramScores[k],
                        session.mOutputAlpha1[k], session.mOutputAlpha2[k],
                        session.mOutputVersion[0], session.mCreateWord[k], false, session.mOutputKinds[k]);
                // Each word records which dictionary source produced it, using the same name that
                // chose trendIndex.
                suggestedWord.setSourceType(type);
                result.add(suggestedWord);
            }
        }
        return result;
    }

    /**
     * A null word or a closed dictionary keeps probability at -1 and gives false; otherwise only a
     * native result of exactly -1 counts as absent.
     */
    @Override
    public final boolean containsWord(String word) {
        int probability = -1;
        if (word != null && isValidProcessCorrection()) {
            probability = getProbabilityNative(mNativeDict, StringUtils.toCodePointArray(word));
        }
        return (probability != -1);
    }

    /**
     * Readies traverse session 0 for a gesture: clears the input codes, loads the previous words,
     * forces the gesture option on and sets the weight to -1. It then hands the native handle and
     * the session to the detector, whose later getPredictedWords call reads the same session.
     */
    @Override
    public final void prepareGestureSuggestions(
            final GestureDetector gestureDetector,
            final PrevWordsInfo prevWordsInfo,
            final SettingsValuesForSuggestion settingsValuesForSuggestion) {
        if (!isValidProcessCorrection()) {
            return;
        }

        final DicTraverseSession session = getTraverseSession(0);

        Arrays.fill(session.mInputCodes, -1);
        prevWordsInfo.outputToArray(session.mPrevWordForBigrams, session.mIsBeginningOfSentence);

        NativeSuggestOptions nativeSuggestOptions = session.mSuggestOptions;
        nativeSuggestOptions.setThirdOption(mIsUseFullEditDistance);
        nativeSuggestOptions.setFirstOption(true);
        nativeSuggestOptions.setSecondOption(settingsValuesForSuggestion.blockOffensiveWords);
        nativeSuggestOptions.setFourthOption(settingsValuesForSuggestion.spaceAwareGestureEnabled);
        nativeSuggestOptions.setExtraOptions(settingsValuesForSuggestion.additionalFeatures);

        final float[] outputLanguageWeight = session.mOutputWeight;
        outputLanguageWeight[0] = -1.0F;

        gestureDetector.startProvideAsset(mNativeDict, type == "main", session);
    }

    /**
     * Starts appendable correction on the existing handle with the native proximity info; false
     * when there is no handle, the dictionary is closed, or the correction has no proximity info.
     */
    @Override
    public final boolean applyCorrection(final CorrectionSession correction) {
        if (!isValidProcessCorrection() || mAutocorrectHandle == 0L) {
            return false;
        }

        final ProximityInfo proximityInfo = correction.proximityInfo;
        if (proximityInfo == null) {
            return false;
        }

        return startAppendableCorrectionNative(mAutocorrectHandle,
                mNativeDict, proximityInfo.getNativePointer());
    }

    /**
     * Adds a batch of n-grams whose words are given as strings and converted to code point arrays,
     * using session 0's native session. Nothing happens for a null or empty array or a closed
     * dictionary, and only a successful native add marks the dictionary as needing a flush.
     */
    public final void addNgramEntries(String[] ngram0, int ngram0len, int languageModel, long[] entryKeys) {
        if (ngram0 == null || ngram0.length == 0) {
            return;
        }
        if (!isValidProcessCorrection()) {
            return;
        }
        int size = ngram0.length;

        final int[][] word = ngram0 == null || ngram0.length == 0 ? null :
                new int[size][];
        for (int k = 0; k < size; ++k) {
            word[k] = StringUtils.toCodePointArray(ngram0[k]);
        }

        if (word == null || word.length == 0) {
            return;
        }

        // The custom key is set to "0" before the native call and to "1" only after it returns
        // true, so a crash inside the call is reported with "0" recorded for this dictionary type.
        Crashlytics.setCustomKey("addNgramEntries_" + type, "0");
        if (!addNgramEntriesNative(mNativeDict,
                getTraverseSession(0).getNativeSession(),
                entryKeys, word, ngram0len, languageModel)) {
            return;
        }
        Crashlytics.setCustomKey("addNgramEntries_" + type, "1");
        mNeedsToFlush = true;

    }

    /**
     * Adds a word with an optional shortcut; false for null, empty or closed, and true marks the
     * dictionary as needing a flush.
     */
    public final boolean addUnigramEntry(final String wordToAdd, final String shortcutTarget) {
        if (wordToAdd == null || !isValidProcessCorrection() || wordToAdd.isEmpty()) {
            return false;
        }
        final boolean isValid;
        final int[] codePoints = StringUtils.toCodePointArray(wordToAdd);
        final int[] shortcutCodePoints =
                shortcutTarget != null ? StringUtils.toCodePointArray(shortcutTarget) : null;
        final int unigramEntryProbability = 250;
        // By argument position, -1 goes in the word's probability slot and 250 in the shortcut
        // probability slot; the entry is flagged as not-a-word with timestamp 0.
        isValid = addUnigramEntryNative(mNativeDict, codePoints,
                -1, shortcutCodePoints,
                unigramEntryProbability, false /* isBeginningOfSentence */,
                true /* isNotAWord */, false /* isPossiblyOffensive */, 0);
        if (!isValid) {
            return false;
        }
        mNeedsToFlush = true;
        return true;
    }

    /**
     * Flushes the dictionary file and reopens it.
     */
    public final void flush() {
        // Does nothing unless an edit is pending; if the native write fails, the dictionary stays
        // open and still marked as needing a flush.
        if (!isValidProcessCorrection()) return;
        if (mNeedsToFlush) {
            if (!flushNative(mNativeDict, mDictFilePath)) {
                return;
            }
            // Closing drops every traverse session, since each was built with the old handle;
            // sessions created after the reopen get the new one.
            close();
            final File dictOriginalFile = new File(mDictFilePath);
            // Reopens the whole file from offset 0 with its on-disk length, which can differ from
            // the region the dictionary was first opened on.
            final long length = dictOriginalFile.length();
            mNeedsToFlush = false;
            mNativeDict = openNative(dictOriginalFile.getAbsolutePath(), 0, length,
                    mIsUpdatable);
        }
    }

    /**
     * Flushes the dictionary file with garbage collection and reopens it.
     */
    public final boolean flushWithGc() {
        // Unlike flush, runs whether or not edits are pending and reports the result. Crashlytics
        // keys go from "0" to "1" around the native write, as in addNgramEntries, followed by the
        // same close and reopen.
        if (!isValidProcessCorrection()) {
            return false;
        }
        Crashlytics.setCustomKey("flushWithGC_" + type, "0");
        if (!flushWithGCNative(mNativeDict, mDictFilePath)) {
            return false;
        }
        Crashlytics.setCustomKey("flushWithGC_" + type, "1");
        close();
        final File dictOriginalFile = new File(mDictFilePath);
        final long length = dictOriginalFile.length();
        mNeedsToFlush = false;
        mNativeDict = openNative(dictOriginalFile.getAbsolutePath(), 0, length,
                mIsUpdatable);
        return true;
    }

    /**
     * Applies the garbage-collecting flush, and only when an edit is pending.
     */
    public final void flushIfDirty() {
        if (mNeedsToFlush) {
            flushWithGc();
        }
    }

    /**
     * Passes the handle straight to the native side without checking it.
     */
    public final int getFormatVersion() { return getFormatVersionNative(mNativeDict); }

    /**
     * Reads the header's format version and option pairs and rebuilds them into a map of strings;
     * returns null when closed.
     */
    public final DictionaryHeader getHeader() throws UnsupportedFormatException {
        if (mNativeDict == 0L) return null;
        final int[] outMagicNumber = new int[1];
        final int[] outFormatVersion = new int[1];
        final ArrayList<int[]> outHeaderOptionKeys = new ArrayList<>();
        final ArrayList<int[]> outHeaderOptionValues = new ArrayList<>();
        getHeaderInfoNative(mNativeDict, outMagicNumber, outFormatVersion,
                outHeaderOptionKeys, outHeaderOptionValues);
        // Rebuild options as from raw information that is stored in core dict file.
        final HashMap<String, String> headerOptions = new HashMap<>();
        for (int i = 0; i < outHeaderOptionKeys.size(); ++i) {
            // Each raw code point array ends at its first 0.
            final int[] rawKey = outHeaderOptionKeys.get(i);
            // Each raw array ends at its first 0, or spans the whole array if it has none: for an
            // array of length 5 with its first 0 at index 3, only the first three code points form
            // the string.
            int keyLength = rawKey.length;
            for (int j = 0; j < rawKey.length; ++j) {
                if (rawKey[j] == 0) {
                    keyLength = j;
                    break;
                }
            }
            final String attributeKey = new String(rawKey, 0, keyLength);
            final int[] rawValue = outHeaderOptionValues.get(i);
            int valueLength = rawValue.length;
            for (int j = 0; j < rawValue.length; ++j) {
                if (rawValue[j] == 0) {
                    valueLength = j;
                    break;
                }
            }
            final String attributeValue = new String(rawValue, 0, valueLength);
            headerOptions.put(attributeKey, attributeValue);
        }
        // Historical info is on only when the option's value is exactly "1"; an absent option or
        // any other value gives false.
        final boolean hasHistoricalInfo = "1".equals(headerOptions.get("HAS_HISTORICAL_INFO"));
        return new DictionaryHeader(
                new NewFormatSpec$DictionaryOptions(headerOptions),
                new NewFormatSpec$FormatOptions(outFormatVersion[0], hasHistoricalInfo));
    }

    /**
     * Returns the current handle, 0 when closed; getNativeHandleCopy and getNativeDictionary
     * return the same value.
     */
    public final long getNativeHandle() {
        return mNativeDict;
    }

    public final long getNativeHandleCopy() {
        return mNativeDict;
    }

    /** Borrow a TraverseSession */
    public final DicTraverseSession getTraverseSession(int threadId) {
        synchronized (mTraverseSessions) {
            DicTraverseSession session = mTraverseSessions.get(threadId);
            if (session == null) {
                // Check again for safe
                session = mTraverseSessions.get(threadId);
                if (session == null) {
                    session = new DicTraverseSession(mLocale, mNativeDict, mDictLength);
                    mTraverseSessions.put(threadId, session);
                }
            }
            return session;
        }
    }

    /**
     * Returns the full-edit-distance flag that each search writes into its options.
     */
    public final boolean isEnableAutoCorrection() {
        return mIsUseFullEditDistance;
    }

    /**
     * Cleared by close, which also releases each session; isReady removes only entry 100.
     */
    private final SparseArray<DicTraverseSession> mTraverseSessions =
            new SparseArray<>();
    private final String mDictFilePath;
    private final boolean mIsUpdatable;
    private final boolean mIsUseFullEditDistance;
    /**
     * 0 means closed or never opened; flush, flushWithGc and migrateDictionary replace it after
     * reopening.
     */
    private long mNativeDict;// Native data structure(dict) of this java object
    private final Locale mLocale;
    private final static String TAG = "BinaryDictionary";
    private final long mDictLength;
    /**
     * 0 means no autocorrection state; set by isValidCorrection and reset by isReady and release.
     */
    private long mAutocorrectHandle;
    // Keep track of whether the dictionary has been modified since it has been created.
    private boolean mNeedsToFlush;

    // ---- Names the dictionary wrappers use ----

    public final boolean isValidDictionary() {
        // Same test as isValidProcessCorrection.
        return mNativeDict != 0;
    }

    public final boolean isOpen() {
        return mNativeDict != 0;
    }

    /** Last change of the dictionary file, -1 when it cannot be read. */
    public final long getTimestamp() {
        // Returns -1 only when the file is missing; otherwise the last-modified time reported by
        // File.
        final File file = new File(mDictFilePath);
        return file.exists() ? file.lastModified() : -1L;
    }

    /** The unigram probability of the word, -1 when absent or closed. */
    public final int getFrequency(final String word) {
        if (mNativeDict == 0 || word == null || word.isEmpty()) return -1;
        return getProbabilityNative(mNativeDict, StringUtils.toCodePointArray(word));
    }

    /** True when words were added since the last flush. */
    public final boolean hasPendingUpdates() {
        return mNeedsToFlush;
    }

    /**
     * Returns the same value as getNativeHandle.
     */
    public final long getNativeDictionary() {
        return mNativeDict;
    }

    /**
     * The following methods delegate unchanged to the methods named above.
     */
    public final boolean isInDictionary(final String word) {
        return containsWord(word);
    }

    public final boolean migrate() {
        return migrateDictionary();
    }

    public final boolean flushWithGarbageCollection() {
        return flushWithGc();
    }

    public final void flushIfUpdated() {
        flushIfDirty();
    }

    public final boolean removeUnigramEntry(final String word) {
        // Returns false for a closed dictionary or an empty word; otherwise the native result is
        // returned as is.
        if (mNativeDict == 0 || word == null || word.isEmpty()) return false;
        return removeUnigramEntryNative(mNativeDict, StringUtils.toCodePointArray(word));
    }

    /**
     * Removes the n-gram (previous words, word). Returns false when closed, for an empty word, or
     * when the native side found nothing to remove; a removal marks the dictionary dirty.
     */
    public final boolean removeNgramEntry(final PrevWordsInfo prevWordsInfo, final String word) {
        if (!isValidProcessCorrection() || word == null || word.isEmpty()) {
            return false;
        }
        // Session 0's previous-word buffers are reused as scratch here, which replaces whatever
        // prepareGestureSuggestions last loaded into them.
        final DicTraverseSession session = getTraverseSession(0);
        prevWordsInfo.outputToArray(session.mPrevWordForBigrams, session.mIsBeginningOfSentence);
        if (!removeNgramEntryNative(mNativeDict, session.getNativeSession(), session.mPrevWordForBigrams,
                session.mIsBeginningOfSentence, StringUtils.toCodePointArray(word))) {
            return false;
        }
        mNeedsToFlush = true;
        return true;
    }
}
