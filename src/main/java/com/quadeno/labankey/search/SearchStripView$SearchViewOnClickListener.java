package com.quadeno.labankey.search;

/** Buttons of the search strip: the search field was tapped, search finished, back. */
public interface SearchStripView$SearchViewOnClickListener {
    void onSearchClick();

    void onSearchDone();

    void onBackClick();
}
