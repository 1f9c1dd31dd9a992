package com.quadeno.labankey.search;

/**
 * Told when a result is tapped. The result view calls onResultClick, the emoji add-on implements
 * onResultItemClick: each forwards to the other, so an implementation overrides one of them.
 */
public interface SearchStripView$SearchResultViewOnClickListener {
    default void onResultClick(SearchStripView$SearchResultItem item) {
        onResultItemClick(item);
    }

    default void onResultItemClick(SearchStripView$SearchResultItem item) {
        onResultClick(item);
    }
}
