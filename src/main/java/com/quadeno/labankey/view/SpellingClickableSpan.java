/*
 * Span over one replacement in the corrected text: a click opens that mistake's suggestion list at
 * the span's screen position, and drawing shows whether the original word or a suggestion is in
 * use.
 */
package com.quadeno.labankey.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.labankey.utils.TrackableClickableSpan;

class SpellingClickableSpan extends TrackableClickableSpan {
	final SpellCheckPopup popup;
	private final SpellingCheckerResult result;
	private final int start;
	int index;

	SpellingClickableSpan(SpellCheckPopup popup, SpellingCheckerResult result, int startIndex, int index) {
		this.popup = popup;
		this.result = result;
		start = startIndex;
		this.index = index;
	}

	@Override
	public final void onClick(View widget) {
		SpellCheckPopup popup = this.popup;
		// Clicks are ignored while the confirmation panel is showing.
		if (popup.confirmPanel.getVisibility() != View.VISIBLE) {
			// start is the span's character offset in correctedTextView, turned into a screen
			// position for the list.
			int[] locationOffset = TrackableClickableSpan.getOffsetLocationOnScreen(start, popup.correctedTextView);
			SpellCheckPopup.showSuggestions(popup, result, locationOffset, index);
		}
	}

	@Override
	public final void updateDrawState(@NonNull TextPaint ds) {
		super.updateDrawState(ds);
		if (result.isUsingOriginal()) {
			ds.setUnderlineText(false);
			ds.setColor(0xFFDB4337);
		} else {
			ds.setUnderlineText(true);
			ds.setColor(USING_SUGGEST_COLOR);
		}

		// Clears any background highlight behind the span.
		ds.bgColor = Color.TRANSPARENT;
	}

	static final int USING_SUGGEST_COLOR = 0xFF3466E8;
}
