/*
 * Handles the buttons of the delete-suggestion dialog for one word. Both buttons close the delete
 * popup first. Cancel then refreshes the strip, while delete reports the word to the listener and
 * shows a short toast above the strip.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.SuggestedWords$SuggestedWordInfo;

class SuggestionStripView$16 implements DeleteContentDialogView$DeleteContentDialogOnclickListener {
	final SuggestionStripView view;
	final SuggestedWords$SuggestedWordInfo wordInfo;
	final String language;
	final Resources res;

	SuggestionStripView$16(SuggestionStripView view, SuggestedWords$SuggestedWordInfo wordInfo, String language, Resources res) {
		this.view = view;
		this.wordInfo = wordInfo;
		this.language = language;
		this.res = res;
	}

	@Override
	public final void onCancel() {
		view.dismissDeletePopup();
		view.refreshSuggestions(new boolean[0]);
	}

	@Override
	public final void onDelete() {
		view.dismissDeletePopup();
		view.listener.onSuggestionDeleted(wordInfo);

		final int[] location = new int[2];
		view.getLocationInWindow(location);
		String deleteStatus;
		// The toast text depends on the language code being exactly "vi"; any other value, null
		// included, selects the first string.
		if (!"vi".equals(language))
			deleteStatus = res.getString(2131755262);
		else
			deleteStatus = res.getString(2131755263);

		final Toast t = Toast.makeText(view.getContext(), deleteStatus, Toast.LENGTH_SHORT);
		// The y offset is the strip's window y minus its height minus 16 dp; e.g. y 1000, height
		// 120, density 2 gives 1000-120-32 = 848 pixels.
		t.setGravity(Gravity.TOP, 0, (int) (location[1] - view.getHeight() - view.getResources().getDisplayMetrics().density * 16.0F));
		t.show();
	}
}
