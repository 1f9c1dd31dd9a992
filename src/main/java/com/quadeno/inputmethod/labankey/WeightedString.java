package com.quadeno.inputmethod.labankey;

import java.util.Arrays;
import java.util.Objects;

/** A word with its probability (dictionary entries, shortcut targets). */
public final class WeightedString {
    public final String word;
    public ProbabilityInfo probabilityInfo;

    public WeightedString(final String word, final ProbabilityInfo probabilityInfo) {
        this.word = word;
        this.probabilityInfo = probabilityInfo;
    }

    public WeightedString(final String word, final int probability) {
        this(word, new ProbabilityInfo(probability));
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WeightedString)) return false;
        final WeightedString other = (WeightedString) o;
        return Objects.equals(word, other.word)
                && Objects.equals(probabilityInfo, other.probabilityInfo);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] { word, probabilityInfo });
    }
}
