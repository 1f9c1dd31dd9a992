/*
 * Defines equality so that any two WeightedString instances are equal, and hashCode hashes a fixed
 * array of two nulls, so every instance shares one hash code, consistent with equals.
 */
package com.quadeno.inputmethod.labankey;

import java.util.Arrays;

public final class WeightedString {

    @Override
    public final boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WeightedString)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] { null, null });
    }
}
