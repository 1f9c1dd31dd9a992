/*
 * Keeps the best SuggestedWordInfo entries in comparator order, capped at maxSize. Once full, an
 * entry that does not sort after the current last one is inserted and the last entry is dropped,
 * so the size stays at the cap; otherwise the entry is rejected.
 */
package com.quadeno.inputmethod.labankey;

import com.quadeno.inputmethod.labankey.SuggestedWords.SuggestedWordInfo;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

public final class BoundedTreeSet extends TreeSet<SuggestedWordInfo> {

    final private int maxSize;

    public BoundedTreeSet(Comparator<SuggestedWordInfo> comp, int size) {
        super(comp);
        this.maxSize = 18;  // fixed bound; the size argument is not used
    }

    @Override
    public final boolean add(SuggestedWordInfo object) {
        if (size() < this.maxSize) {
            return super.add(object);
        }
        if (comparator().compare(object, last()) <= 0) {
            super.add(object);
            pollLast();
            return true;
        }
        return false;
    }

    @Override
    public final boolean addAll(Collection col) {
        // A null collection returns false instead of throwing; otherwise TreeSet's addAll does the
        // work.
        return col != null && super.addAll(col);
    }
}
