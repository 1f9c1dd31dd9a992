/*
 * Callbacks from the suggestion strip to its host. They cover strip refresh and reset, ad and
 * emoji events, and picked, deleted or committed suggestions, and they give access to the host's
 * gesture detect manager.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.quadeno.inputmethod.labankey.SuggestedWords$SuggestedWordInfo;

public abstract interface SuggestionStripView$Listener {
	public abstract void onStripRefreshed();

	public abstract void onAdDismissed();

	public abstract void onStripReset();

	public abstract void onEmojiSelected();

	/**
	 * pos is an index into the strip's suggested words; the more-suggestions panel passes its
	 * request code here.
	 */
	public abstract void onSuggestionPicked(int pos, SuggestedWords$SuggestedWordInfo word);

	public abstract void onSuggestionDeleted(SuggestedWords$SuggestedWordInfo info);

	public abstract GestureDetectManager getGestureDetectManager();

	public abstract void onSuggestionCommitted(SuggestedWords$SuggestedWordInfo info);
}
