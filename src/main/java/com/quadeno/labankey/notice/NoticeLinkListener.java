/*
 * Handles a tapped link in a text notice: it marks the notice handled in NoticeDb, dismisses the
 * popup, and passes the URL to the keyboard listener with code 17.
 */
package com.quadeno.labankey.notice;

import android.content.Context;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.labankey.notice.db.Notice;
import com.quadeno.labankey.notice.db.NoticeDb;

final class NoticeLinkListener implements NoticeUtils.OnLinkClicked {
	final Context context;
	final Notice notice;
	final PopupWindow popupWindow;
	final KeyboardActionListener listener;

	NoticeLinkListener(Context context, Notice notice, PopupWindow popupWindow, KeyboardActionListener listener) {
		this.context = context;
		this.notice = notice;
		this.popupWindow = popupWindow;
		this.listener = listener;
	}

	@Override
	public final void onLinkClicked(String url) {
        NoticeDb.getInstance(context).markHandled(notice.getId());
		popupWindow.dismiss();
		// The keyboard listener, not this class, decides what to do with the URL.
		listener.onCustomRequest(17, url);
	}
}
