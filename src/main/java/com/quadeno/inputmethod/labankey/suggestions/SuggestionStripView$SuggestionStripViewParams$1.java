package com.quadeno.inputmethod.labankey.suggestions;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.quadeno.inputmethod.labankey.SuggestedWords;

/**
 * A one-shot pre-draw hook that retries update once the group has a width.
 */
class SuggestionStripView$SuggestionStripViewParams$1 implements ViewTreeObserver.OnPreDrawListener {
	final SuggestionStripView$SuggestionStripViewParams params;
	final ViewGroup group;
	final SuggestedWords words;
	final SuggestedWords emojiWords;
	final ViewGroup emojiContainer;
	final int width;
	final Drawable emojiDrawable;

	SuggestionStripView$SuggestionStripViewParams$1(SuggestionStripView$SuggestionStripViewParams paramSuggestionStripViewParams, ViewGroup paramViewGroup, SuggestedWords paramSuggestedWords1, SuggestedWords paramSuggestedWords2, ViewGroup paramViewGroup1, int paramInt, Drawable paramDrawable)
	{
		this.params = paramSuggestionStripViewParams;
		this.group = paramViewGroup;
		this.words = paramSuggestedWords1;
		this.emojiWords = paramSuggestedWords2;
		this.emojiContainer = paramViewGroup1;
		this.width = paramInt;
		this.emojiDrawable = paramDrawable;
	}

	@Override
	public boolean onPreDraw() {
		// Removed first so it fires only once, even though update runs again.
		group.getViewTreeObserver().removeOnPreDrawListener(this);
		params.update(words, emojiWords, group, emojiContainer, width, emojiDrawable);
		// Returning false cancels this frame's draw, so the strip next draws with the updated
		// text.
		return false;
	}
}
