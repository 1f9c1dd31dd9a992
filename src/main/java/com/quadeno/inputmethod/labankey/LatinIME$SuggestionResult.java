package com.quadeno.inputmethod.labankey;

/**
 * Suggestions computed by the task thread for one typed word, posted to the UI thread
 * (UIHandler message 13) together with that word so a stale result can be recognised.
 */
final class LatinIME$SuggestionResult {
    final String word;
    final SuggestedWords suggestedWords;
    final SuggestedWords autoCorrectionSuggestedWords;

    LatinIME$SuggestionResult(final String word, final SuggestedWords suggestedWords,
            final SuggestedWords autoCorrectionSuggestedWords) {
        this.word = word;
        this.suggestedWords = suggestedWords;
        this.autoCorrectionSuggestedWords = autoCorrectionSuggestedWords;
    }
}
