/*
 * Declares WordProperty as comparable with other objects and overrides its ordering, equality,
 * hashing and string form.
 */
package com.quadeno.inputmethod.labankey;

public final class WordProperty implements Comparable {

    @Override
    public final int compareTo(final Object o) {
        // The cast throws ClassCastException when o is not a WordProperty.
        final WordProperty other = (WordProperty)o;
        throw null;
    }

    @Override
    public final boolean equals(final Object o) {
        // The same reference is equal, and an object of another type is never equal.
        if (o == this) return true;
        if (!(o instanceof WordProperty)) return false;
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

    @Override
    public final String toString() {
        throw null;
    }

}
