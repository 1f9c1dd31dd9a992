/*
 * One reported mistake: its offset in the rebuilt text, the misspelled word, its suggestions and
 * which one is chosen.
 */
package com.quadeno.labankey.view;

class SpellingCheckerResult {
	final String originalWord;
	final int startOffset;
	final String[] suggestions;
	private int selectedIndex = 0;

	public SpellingCheckerResult(int startOffset, String originalWord, String[] suggestions) {
		this.originalWord = originalWord;
		this.startOffset = startOffset;
		this.suggestions = suggestions;
	}

	final String getOriginalWord() {
		return originalWord;
	}

	/**
	 * The index starts at 0, so each mistake starts corrected to its first suggestion; with
	 * ["the","tea"], 0 gives "the", 1 gives "tea", 2 or more keeps the original word, and a
	 * negative index falls back to "the".
	 */
	final String getCurrentText() {
		if (selectedIndex >= suggestions.length) {
			return originalWord;
		} else if (selectedIndex < 0) {
			return suggestions[0];
		} else {
			return suggestions[selectedIndex];
		}
	}

	final boolean isUsingOriginal() {
		return selectedIndex >= suggestions.length;
	}

	public final void setSelectedIndex(int selectedIndex) {
		if (selectedIndex > suggestions.length) {
			this.selectedIndex = suggestions.length;
		}
		this.selectedIndex = selectedIndex;
	}
}
