/*
 * One entry of the suggestion list, holding its text and a type: 1 for a history entry and 2 for a
 * remote suggestion, as setSuggestions assigns them.
 */
package com.quadeno.labankey.search;

public class SearchWebContentView$SuggesstionAdapter$SearchSuggestion {
    String text;
    int type;

    public SearchWebContentView$SuggesstionAdapter$SearchSuggestion(SearchWebContentView$SuggesstionAdapter adapter, int type, String text) {
        this.type = type;
        this.text = text;
    }
}
