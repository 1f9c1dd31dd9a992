package com.quadeno.inputmethod.labankey;

/**
 * The part of the settings a dictionary lookup needs, taken from SettingsValues when Suggest
 * starts a lookup, so a lookup does not see settings change under it.
 */
public final class SettingsValuesForSuggestion {
    public final boolean blockOffensiveWords;
    public final boolean spaceAwareGestureEnabled;
    /** Suggestion level preference (0 = off); also sent to the native options. */
    public final int suggestionLevel;
    public final int[] additionalFeatures;
    public final boolean autoCorrectEnabled;
    public final boolean gestureEnabled;

    public SettingsValuesForSuggestion(final boolean blockOffensiveWords,
            final boolean spaceAwareGestureEnabled, final int suggestionLevel) {
        this.blockOffensiveWords = blockOffensiveWords;
        this.spaceAwareGestureEnabled = spaceAwareGestureEnabled;
        this.suggestionLevel = suggestionLevel;
        // NativeSuggestOptions holds the four flags only, so no additional feature is sent.
        this.additionalFeatures = new int[0];
        this.autoCorrectEnabled = suggestionLevel > 0;
        this.gestureEnabled = spaceAwareGestureEnabled;
    }
}
