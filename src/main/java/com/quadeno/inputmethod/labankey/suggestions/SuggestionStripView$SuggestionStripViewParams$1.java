/*
 * One-shot pre-draw listener that delays params.update until the group is about to draw, by which
 * point layout has run. It passes along the captured word lists, containers, width and emoji
 * drawable.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.quadeno.inputmethod.labankey.SuggestedWords;

class SuggestionStripView$SuggestionStripViewParams$1 implements ViewTreeObserver.OnPreDrawListener {
	final SuggestionStripView$SuggestionStripViewParams params;
	final ViewGroup group;
	final SuggestedWords words;
	final SuggestedWords emojiWords;
	final ViewGroup emojiContainer;
	final int width;
	final Drawable emojiDrawable;

	SuggestionStripView$SuggestionStripViewParams$1(SuggestionStripView$SuggestionStripViewParams params, ViewGroup group, SuggestedWords words, SuggestedWords emojiWords, ViewGroup emojiContainer, int width, Drawable emojiDrawable)
	{
		this.params = params;
		this.group = group;
		this.words = words;
		this.emojiWords = emojiWords;
		this.emojiContainer = emojiContainer;
		this.width = width;
		this.emojiDrawable = emojiDrawable;
	}

	@Override
	public boolean onPreDraw() {
		// It unregisters itself first, so the update runs only once per registration.
		group.getViewTreeObserver().removeOnPreDrawListener(this);
		params.update(words, emojiWords, group, emojiContainer, width, emojiDrawable);
		// Returning false cancels this draw pass, so the next pass draws the updated layout.
		return false;
	}
}
