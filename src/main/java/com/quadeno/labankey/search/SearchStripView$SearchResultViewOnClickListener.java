package com.quadeno.labankey.search;

/**
 * Told when a result is tapped (the emoji add-on implements it).
 */
public interface SearchStripView$SearchResultViewOnClickListener {
    void onResultItemClick(SearchStripView$SearchResultItem item);
}
