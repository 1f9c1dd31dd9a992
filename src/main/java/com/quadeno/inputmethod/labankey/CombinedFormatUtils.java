package com.quadeno.inputmethod.labankey;

/**
 * Text form of dictionary entries as used in the combined (text) dictionary format.
 */
public class CombinedFormatUtils {
    public static final String PROBABILITY_TAG = "f";
    public static final String HISTORICAL_INFO_TAG = "historicalInfo";
    public static final String HISTORICAL_INFO_SEPARATOR = ":";

    /** "f=120", or "f=120,historicalInfo=3:1:2" (index:level:count) when the info has an index. */
    public static String formatProbabilityInfo(final ProbabilityInfo probabilityInfo) {
        final StringBuilder builder = new StringBuilder();
        builder.append(PROBABILITY_TAG + "=" + probabilityInfo.probability);
        if (probabilityInfo.hasIndex()) {
            builder.append(",");
            builder.append(HISTORICAL_INFO_TAG + "=");
            builder.append(probabilityInfo.index);
            builder.append(HISTORICAL_INFO_SEPARATOR);
            builder.append(probabilityInfo.level);
            builder.append(HISTORICAL_INFO_SEPARATOR);
            builder.append(probabilityInfo.count);
        }
        return builder.toString();
    }
}
