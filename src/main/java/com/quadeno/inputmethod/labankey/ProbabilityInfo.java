/*
 * Holds a word probability with an optional index, count and level, where an index of -1 means
 * those extras are absent.
 */
package com.quadeno.inputmethod.labankey;

import java.util.Arrays;

public final class ProbabilityInfo {
    public final int count;
    public final int index;
    public final int level;
    public final int probability;

    public ProbabilityInfo(int probability, int index, int count, int level) {
        this.probability = probability;
        this.index = index;
        this.count = count;
        this.level = level;
    }

    /**
     * Sets the index to -1, so hasIndex is false and equality and hashing look only at
     * probability.
     */
    public ProbabilityInfo(int probability) {
        this(probability, -1, 0, 0);
    }

    public final boolean hasIndex() {
        return this.index != -1;
    }

    @Override
    public final int hashCode() {
        return hasIndex() ? Arrays.hashCode(new Object[]{Integer.valueOf(this.probability), Integer.valueOf(this.index), Integer.valueOf(this.count), Integer.valueOf(this.level)}) : Arrays.hashCode(new Object[]{Integer.valueOf(this.probability)});
    }

    @Override
    public final String toString() {
        return CombinedFormatUtils.formatProbabilityInfo(this);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ProbabilityInfo)) {
            return false;
        }
        ProbabilityInfo probabilityInfo = (ProbabilityInfo) obj;
        // If either side has an index, all four fields must match; otherwise only probability
        // counts. So (100) equals (100, -1, 5, 2), and both hash from 100 alone, which keeps
        // hashCode consistent with equals.
        if (hasIndex() || probabilityInfo.hasIndex()) {
            return this.probability == probabilityInfo.probability && this.index == probabilityInfo.index && this.count == probabilityInfo.count && this.level == probabilityInfo.level;
        } else {
            return this.probability == probabilityInfo.probability;
        }
    }
}
