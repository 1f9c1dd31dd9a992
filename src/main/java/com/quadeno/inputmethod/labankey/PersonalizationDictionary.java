/*
 * Provides a dictionary that takes part in no suggestion or correction work: every override
 * answers false or null, and isDictionaryAvailable reports false. Callers that check
 * isDictionaryAvailable first will skip it. Callers that do not must handle the null lists from
 * getSuggestions and getCorrectionSuggestions. Instances come from a protected constructor that
 * passes four nulls to DecayingExpandableBinaryDictionaryBase.
 */
package com.quadeno.inputmethod.labankey;

import com.android.inputmethod.keyboard.ProximityInfo;

import java.util.ArrayList;

public class PersonalizationDictionary extends DecayingExpandableBinaryDictionaryBase {

    static final String TAG = "PersonalizationDictionary";

    @Override
    public final boolean continueCorrection(final CorrectionSession correctionState) {
        return false;
    }

    @Override
    public final boolean finishCorrection(final CorrectionSession correctionState) {
        return false;
    }

    @Override
    public final boolean startCorrection(final CorrectionSession correctionState) {
        return false;
    }

    /**
     * Returning false leaves inOutLanguageWeight untouched.
     */
    @Override
    public final boolean prepareCorrection(final WordComposer codes, final PrevWordsInfo prevWordsInfo,
            final SettingsValuesForSuggestion settingsValuesForSuggestion,
            final int sessionId, final float[] inOutLanguageWeight,
            final CorrectionSession correctionState) {
        return false;
    }

    /**
     * Returns null rather than an empty list, so iterating the result without a check throws
     * NullPointerException.
     */
    @Override
    public final ArrayList<SuggestedWords$SuggestedWordInfo> getSuggestions(
            final WordComposer codes, final PrevWordsInfo prevWordsInfo,
            final ProximityInfo proximityInfo, final SettingsValuesForSuggestion settingsValuesForSuggestion,
            final int sessionId, final float[] inOutLanguageWeight, final int trailingSingleQuotesCount,
            final int mSpaceIndex, final int mSpaceProximityRight, final int mSpaceProximityBottom,
            final int mAposCode, final int mAposProximityRight, final int mAposProximityBottom,
            final long mAposProximityTop, final long mReceivedOrder,
            final long mNextSecondaryDictSessionId, final long mNextSecondaryDictSessionOrder,
            final BooleanRef outGotProperNoun) {
        return null;
    }

    @Override
    public final ArrayList<SuggestedWords$SuggestedWordInfo> getCorrectionSuggestions(final int sessionId,
            final BooleanRef outNgramContext, final CorrectionSession correctionState) {
        return null;
    }

    /**
     * None of the session values are stored.
     */
    @Override
    public final boolean updateSessionInfo(final long tld, final int mBigramTypedWordTld,
            final int mBigramBeingTypedWordTld, final int mBestWordFlagTld,
            final int mTypedLengthTld, final int mCodesInputTypeTld) {
        return false;
    }

    @Override
    public final boolean isDictionaryAvailable() {
        return false;
    }

    /**
     * Being protected, instances come only from subclasses or this package; the base receives null
     * for all four arguments.
     */
    protected PersonalizationDictionary() {
        super(null, null, null, null);
    }
}
