package com.quadeno.labankey.search;

/** One result of the search strip's result view (for emoji: the emoji text). */
public interface SearchStripView$SearchResultItem {
    CharSequence getText();
}
