/*
 * Owns one native traverse session, created from the locale string and dictionary size and then
 * initialised with the dictionary handle and no previous word, plus preallocated buffers that
 * native suggestion calls fill. Several fields are aliases of the same arrays under two naming
 * schemes, so writing through one name changes the other. release frees the native session and
 * zeroes the handle; finalize does the same if release was never called.
 */
package com.quadeno.inputmethod.labankey;

import java.util.Locale;

public final class DicTraverseSession {
	private static native long setDicTraverseSessionNative(final String localeStr,
                                                           final long dictSize);
	private static native void initDicTraverseSessionNative(final long dicTraverseSession,
			final long dict, final int[] previousWord, final int previousWordLength);
	private static native void releaseDicTraverseSessionNative(long dicTraverseSession);

	/**
	 * Zero means no session or already released; release and finalize both check it so the native
	 * free is not repeated.
	 */
	private long nativeSession;

	public final int[] suggestionBuffer = new int[48];
	public final int[][] nodeBuffers = new int[7][];
	public final boolean[] nodeFlags = new boolean[7];
	public final int[] nodeCount = new int[1];
	public final int[] beamScores = new int[864];
	public final int[] beamIndices = new int[864];
	public final int[] beamProbabilities = new int[864];
	
	public final int[] inputIndices = new int[18];
	public final int[] inputCounts = new int[18];
    public final int[] inputDistances = new int[18];
    public final int[] inputTypes = new int[18];
    public final int[] inputWeights = new int[18];
    public final boolean[] inputFlags = new boolean[18];
    public final int[] inputLengths = new int[18];

	public final int[] outputCount = new int[1];
	public final float[] outputWeight = new float[1];

	public final NativeSuggestOptions suggestOptions = new NativeSuggestOptions();

	// Buffers of the native suggestion calls (BinaryDictionary): MAX_RESULTS candidates of
	// MAX_WORD_LENGTH code points each, their scores and types, and the MAX_PREV_WORD_COUNT
	// previous words.
	public static final int MAX_WORD_LENGTH = 48;
	public static final int MAX_RESULTS = 18;
	public static final int MAX_PREV_WORD_COUNT = 7;
	public final int[] mInputCodes = new int[MAX_WORD_LENGTH];
	public final int[] mOutputSuggestions = outputCount;
	/**
	 * Flattened MAX_RESULTS words of MAX_WORD_LENGTH code points; example: result 2 starts at
	 * index 2 * 48 = 96.
	 */
	public final int[] mOutputWords = new int[MAX_WORD_LENGTH * MAX_RESULTS];
	public final int[] mOutputPrevTypes = new int[MAX_WORD_LENGTH * MAX_RESULTS];
	public final int[] mOutputNextTypes = new int[MAX_WORD_LENGTH * MAX_RESULTS];
	public final int[] mOutputStatistics = new int[MAX_RESULTS];
	public final int[] m3GramScores = new int[MAX_RESULTS];
	public final int[] mOutputServicePriv = new int[MAX_RESULTS];
	public final int[] mOutputAlpha1 = new int[MAX_RESULTS];
	public final int[] mOutputAlpha2 = new int[MAX_RESULTS];
	public final int[] mOutputKinds = new int[MAX_RESULTS];
	public final int[] mOutputVersion = new int[1];
	public final boolean[] mCreateWord = new boolean[MAX_RESULTS];
	public final float[] mOutputWeight = outputWeight;
	public final NativeSuggestOptions mSuggestOptions = suggestOptions;
	/**
	 * A 7 by 48 array, one row of code points per previous word.
	 */
	public final int[][] mPrevWordForBigrams = new int[MAX_PREV_WORD_COUNT][MAX_WORD_LENGTH];
	public final boolean[] mIsBeginningOfSentence = new boolean[MAX_PREV_WORD_COUNT];
	// The same buffers under the names ExpandableBinaryDictionary uses.
	public final int[] outputCodePoints = mOutputWords;
	public final int[] outputScore = mOutputStatistics;
	public final boolean[] nodeEnabled = nodeFlags;

	public DicTraverseSession(Locale locale, long dict, long dictSize) {
        // A null locale reaches native code as an empty string.
        final String localeStr = locale != null ? locale.toString() : "";
		nativeSession = setDicTraverseSessionNative(localeStr, dictSize);
		// The null array and length 0 mean no previous word at start.
		initDicTraverseSessionNative(nativeSession, dict, null, 0);
	}

	public final void release() {
		if (nativeSession != 0) {
			releaseDicTraverseSessionNative(nativeSession);
			nativeSession = 0;
		}
	}

	public final long getNativeSession() {
		return nativeSession;
	}

	@Override
	protected final void finalize() throws Throwable {
		try {
			if (nativeSession != 0) {
				releaseDicTraverseSessionNative(nativeSession);
				nativeSession = 0;
			}
		} finally {
			super.finalize();
		}
	}
}
