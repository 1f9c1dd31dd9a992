/*
 * Handler tied to the strip view that dismisses its content preview popup for message 0 and
 * ignores every other message code.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.os.Message;

import com.quadeno.inputmethod.labankey.StaticInnerHandlerWrapper;

final class SuggestionStripView$UiHandler extends StaticInnerHandlerWrapper<SuggestionStripView> {
	private static final int MSG_HIDE_CONTENT_PREVIEW = 0;

	SuggestionStripView$UiHandler(SuggestionStripView outerInstance) {
		super(outerInstance);
	}

	@Override
	public final void dispatchMessage(Message msg) {
		SuggestionStripView view = getOuterInstance();
		switch (msg.what) {
			case MSG_HIDE_CONTENT_PREVIEW:
				view.contentPopup.dismiss();
				break;
			default:
				break;
		}
	}
}
