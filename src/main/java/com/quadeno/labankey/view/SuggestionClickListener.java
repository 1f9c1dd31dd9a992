package com.quadeno.labankey.view;

import android.view.View;

/** A row of the spelling suggestion list: picks that suggestion (the last row keeps the original word). */
final class SuggestionClickListener implements View.OnClickListener {
    final SuggestSpellingAdapter adapter;
    final int index;

    SuggestionClickListener(SuggestSpellingAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        SuggestSpellingAdapter.selectSuggestion(adapter, index);
    }
}
