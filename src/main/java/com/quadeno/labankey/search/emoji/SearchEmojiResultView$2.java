/*
 * Click result for one strip position that reports that suggestion's remainder as its text.
 */
package com.quadeno.labankey.search.emoji;

import com.quadeno.labankey.search.SearchStripView$SearchResultItem;

final class SearchEmojiResultView$2 implements SearchStripView$SearchResultItem {
    private final int position;
    private final SearchEmojiResultView resultView;

    SearchEmojiResultView$2(SearchEmojiResultView searchEmojiResultView, int position) {
        this.resultView = searchEmojiResultView;
        this.position = position;
    }

    @Override
    public final CharSequence getText() {
        // Read at call time from the view's current suggestedWords, so it reflects whichever set
        // showWords stored last.
        return this.resultView.suggestedWords.getWordInfo(this.position).remainder;
    }
}
