/*
 * Runnable that rebuilds a SearchEmojiResultView from one suggestion set; updateResults posts it
 * with a short delay after making the hidden view visible.
 */
package com.quadeno.labankey.search.emoji;

import com.quadeno.inputmethod.labankey.SuggestedWords;

final class SearchEmojiResultView$1 implements Runnable {
    private final SuggestedWords suggestions;
    private final SearchEmojiResultView resultView;

    SearchEmojiResultView$1(SearchEmojiResultView searchEmojiResultView, SuggestedWords suggestedWords) {
        this.resultView = searchEmojiResultView;
        this.suggestions = suggestedWords;
    }

    @Override
    public final void run() {
        this.resultView.container.removeAllViews();
        // A null set only clears the strip.
        if (this.suggestions != null) {
            this.resultView.showWords(this.suggestions);
        }
    }
}
