package com.quadeno.inputmethod.labankey;

import java.util.Arrays;
import java.util.Objects;

/** A dictionary word with its probability, as the dictionary reports it; higher probability sorts first. */
public final class WordProperty implements Comparable {
    public final String word;
    public final ProbabilityInfo probabilityInfo;

    public WordProperty(final String word, final ProbabilityInfo probabilityInfo) {
        this.word = word;
        this.probabilityInfo = probabilityInfo;
    }

    @Override
    public final int compareTo(final Object o) {
        final WordProperty other = (WordProperty)o;
        final int probability = probabilityInfo == null ? 0 : probabilityInfo.probability;
        final int otherProbability = other.probabilityInfo == null ? 0 : other.probabilityInfo.probability;
        if (probability != otherProbability) {
            return probability > otherProbability ? -1 : 1;
        }
        return word.compareTo(other.word);
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WordProperty)) return false;
        final WordProperty other = (WordProperty) o;
        return Objects.equals(word, other.word)
                && Objects.equals(probabilityInfo, other.probabilityInfo);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] { word, probabilityInfo });
    }

    @Override
    public final String toString() {
        return word + "," + (probabilityInfo == null ? "" : probabilityInfo.toString());
    }

}
