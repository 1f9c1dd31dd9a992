package com.quadeno.inputmethod.labankey;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Character classes of the current locale read from the symbols_* strings: word separators and
 * connectors, sentence separators, and the punctuation offered in the strip when nothing is typed.
 */
public final class SpacingAndPunctuations {
    private final String wordSeparators;
    private final String wordConnectors;
    private final String wordSymbols;
    private final String sentenceSeparators;
    public final PunctuationSuggestions punctuationSuggestions;
    /** English typography: capitalization looks through closing quotes and abbreviations like "e.g.". */
    public final boolean usesExtraCapsRules;
    public final boolean skipsClosingQuotes;

    public SpacingAndPunctuations(final Resources res) {
        wordSeparators = res.getString(R.string.symbols_word_separators);
        wordConnectors = res.getString(R.string.symbols_word_connectors);
        wordSymbols = res.getString(R.string.symbols_except_word_separators);
        sentenceSeparators = res.getString(R.string.symbols_sentence_separators);
        final ArrayList<String> punctuations = new ArrayList<>();
        for (final String chars : new String[] { sentenceSeparators, wordSeparators }) {
            for (int i = 0; i < chars.length(); i++) {
                final String p = String.valueOf(chars.charAt(i));
                if (!Character.isWhitespace(chars.charAt(i)) && !punctuations.contains(p)) {
                    punctuations.add(p);
                }
            }
        }
        punctuationSuggestions = PunctuationSuggestions.fromStrings(punctuations.toArray(new String[0]));
        final Locale locale = res.getConfiguration().locale;
        usesExtraCapsRules = locale != null && "en".equals(locale.getLanguage());
        skipsClosingQuotes = usesExtraCapsRules;
    }

    public boolean isWordSeparator(final int code) {
        return wordSeparators.indexOf(code) != -1;
    }

    public boolean isWordConnector(final int code) {
        return wordConnectors.indexOf(code) != -1;
    }

    public boolean isWordSymbol(final int code) {
        return wordSymbols.indexOf(code) != -1;
    }

    public boolean isSentenceSeparator(final int code) {
        return sentenceSeparators.indexOf(code) != -1;
    }

    public boolean isSentenceTerminator(final int code) {
        return sentenceSeparators.indexOf(code) != -1;
    }

    /** A period ends a sentence or an abbreviation, so it alone cannot decide the caps mode. */
    public boolean isAmbiguousTerminator(final int code) {
        return code == '.';
    }

    public boolean isAbbreviationMarker(final int code) {
        return code == '.';
    }
}
