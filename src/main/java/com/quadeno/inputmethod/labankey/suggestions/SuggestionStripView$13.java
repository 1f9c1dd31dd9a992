/*
 * More-keys panel controller that passes each dismiss request to the strip view's more-suggestions
 * dismissal and returns that call's result.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import com.android.inputmethod.keyboard.MoreKeysPanel$Controller;

class SuggestionStripView$13 implements MoreKeysPanel$Controller {
	final SuggestionStripView view;

	SuggestionStripView$13(SuggestionStripView view) {
		this.view = view;
	}

	@Override
	public final boolean dismissMoreKeysPanel() {
		return view.dismissMoreSuggestions();
	}
}
