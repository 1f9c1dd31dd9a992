/*
 * Holds suggested words that callers add, then sort and cut to a maximum size, while the locale
 * and typedWordValid flag travel along unchanged. All instances sort with one shared comparator.
 */
package com.quadeno.inputmethod.labankey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

public final class SuggestionResults extends ArrayList<SuggestedWords.SuggestedWordInfo> {
    private static final long serialVersionUID = 1L;
    public final Locale locale;
    private final int maxSize;
    public final boolean typedWordValid;
    private static final SuggestionResults$SuggestedWordInfoComparator comparator = new SuggestionResults$SuggestedWordInfoComparator();

    public SuggestionResults(Locale locale, int maxSize, boolean typedWordValid) {
        this.locale = locale;
        this.maxSize = maxSize;
        this.typedWordValid = typedWordValid;
    }

    public final void sortAndTruncate() {
        Collections.sort(this, comparator);

        // Removing from the tail drops the lowest-ranked words: with maxSize 3 and five entries,
        // indexes 4 and then 3 go. A maxSize of 0 empties the list.
        while(this.size() > this.maxSize) {
            this.remove(this.size() - 1);
        }

    }

    @Override
    public final boolean addAll(Collection<? extends SuggestedWords.SuggestedWordInfo> another) {
        // A null collection is ignored and returns false instead of throwing.
        return another != null && super.addAll(another);
    }
}
