/*
 * One suggestion row: its text and a type code; type 1 is the only type the long-press handler
 * lets the user delete.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

public class SearchActivity$SuggesstionAdapter$SearchSuggestion {
    final SearchActivity$SuggesstionAdapter adapter;
    int type;
    String text;

    public SearchActivity$SuggesstionAdapter$SearchSuggestion(SearchActivity$SuggesstionAdapter adapter, int type, String text) {
        this.adapter = adapter;
        this.type = type;
        this.text = text;
    }
}
