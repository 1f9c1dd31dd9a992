/*
 * Supplies suggestions for a query to SearchEmojiResultView, which hides itself when the returned
 * set is empty.
 */
package com.quadeno.labankey.search.emoji;

import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.labankey.search.SearchStripView$SearchResultItem;

public interface SearchEmojiResultView$SearchEmojiContentProvider {
    SuggestedWords getSuggestions(String query);

    void refresh();

    void onItemClick(SearchStripView$SearchResultItem item);
}
