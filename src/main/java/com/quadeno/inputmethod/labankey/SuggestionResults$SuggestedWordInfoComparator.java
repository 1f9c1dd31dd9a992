/*
 * Orders suggested words for a suggestion list: higher priority first, then larger maxDistance,
 * then fewer code points, then locale-aware alphabetical order using a Collator for the default
 * locale at construction time.
 */
package com.quadeno.inputmethod.labankey;

import java.text.Collator;
import java.util.Comparator;

public final class SuggestionResults$SuggestedWordInfoComparator implements Comparator {
    Collator collator;

    public SuggestionResults$SuggestedWordInfoComparator() {
        collator = Collator.getInstance();
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        SuggestedWords.SuggestedWordInfo word1 = (SuggestedWords.SuggestedWordInfo) obj1;
        SuggestedWords.SuggestedWordInfo word2 = (SuggestedWords.SuggestedWordInfo) obj2;
        if(word1.priority > word2.priority) {
            return -1;
        } else if(word1.priority < word2.priority) {
            return 1;
        } else if(word1.maxDistance > word2.maxDistance) {
            return -1;
        } else if(word1.maxDistance < word2.maxDistance) {
            return 1;
        } else if(word1.codePointCount < word2.codePointCount) {
            return -1;
        } else if(word1.codePointCount > word2.codePointCount) {
            return 1;
        } else {
			return collator.compare(word1.word, word2.word);
		}
    }
}
