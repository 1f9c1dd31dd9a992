package com.quadeno.labankey.search;

/** The view that shows the results for what is typed into the search strip. */
public interface SearchStripView$SearchResultView {
    /** Shows the results for the query (hides itself when there are none). */
    void updateResults(String query);

    void hide();

    void setResultClickListener(SearchStripView$SearchResultViewOnClickListener listener);

    /** The add-on's name for setResultClickListener. */
    default void setOnItemClickListener(SearchStripView$SearchResultViewOnClickListener listener) {
        setResultClickListener(listener);
    }
}
