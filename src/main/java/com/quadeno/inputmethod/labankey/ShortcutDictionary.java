package com.quadeno.inputmethod.labankey;

import android.content.Context;

import com.android.inputmethod.keyboard.ProximityInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The user's shortcuts (ShortcutManager) as a dictionary: a typed shortcut suggests the text it
 * stands for. Suggest keeps it under the "shortcut" key.
 */
public class ShortcutDictionary extends Dictionary {
    private final Context context;
    private final Locale locale;

    public ShortcutDictionary(final Context context, final Locale locale) {
        super("shortcut");
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locale = locale;
    }

    /** The expansions of a shortcut, compared without case in the dictionary's locale. */
    public final ArrayList<String> getExpansions(final String typed) {
        final ArrayList<String> result = new ArrayList<>();
        if (typed == null || typed.isEmpty()) return result;
        final String key = typed.toLowerCase(locale);
        for (final ShortcutDefinition def : ShortcutManager.getShortcuts(context)) {
            if (def.shortcut != null && def.shortcut.toLowerCase(locale).equals(key) && def.word != null) {
                result.add(def.word);
            }
        }
        return result;
    }

    @Override
    public ArrayList getSuggestions(final TaskSync taskSync, final WordComposer wordComposer,
            final PrevWordsInfo prevWordsInfo, final ProximityInfo proximityInfo,
            final SettingsValuesForSuggestion settingsValuesForSuggestion, final int sessionId,
            final float[] languageConfidences, final boolean isCorrectionEnabled, final long version,
            final String methodPackageGone, final boolean fixOrInsert) {
        final ArrayList<SuggestedWords.SuggestedWordInfo> suggestions = new ArrayList<>();
        for (final String expansion : getExpansions(wordComposer.getTypedWord())) {
            suggestions.add(new SuggestedWords.SuggestedWordInfo(expansion));
        }
        return suggestions;
    }

    @Override
    public boolean isValidSpan(final long span, final int composeOffset, final int i, final int start,
            final int end, final int type) {
        return false;
    }

    @Override
    public boolean isValidCorrection(final CorrectionSession session) {
        return false;
    }

    @Override
    public boolean isCorrectionOpen(final CorrectionSession session) {
        return false;
    }

    @Override
    public boolean applyCorrection(final CorrectionSession session) {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean fillSuggestions(final WordComposer wordComposer, final PrevWordsInfo prevWordsInfo,
            final SettingsValuesForSuggestion settingsValuesForSuggestion, final float[] other,
            final CorrectionSession correctionSession) {
        return !getExpansions(wordComposer.getTypedWord()).isEmpty();
    }

    @Override
    public ArrayList getWordsForCorrection(final BooleanRef refIncludesCorrections, final CorrectionSession session) {
        return null;
    }

    @Override
    public boolean containsWord(final String word) {
        return !getExpansions(word).isEmpty();
    }
}
