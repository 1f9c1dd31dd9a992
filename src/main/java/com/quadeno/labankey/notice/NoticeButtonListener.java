/*
 * Handles the action and cancel buttons of a text notice; both end by marking the notice handled
 * and dismissing the popup.
 */
package com.quadeno.labankey.notice;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.notice.db.Notice;
import com.quadeno.labankey.notice.db.NoticeDb;

final class NoticeButtonListener implements View.OnClickListener {
	final KeyboardActionListener listener;
	final Notice notice;
	final Context context;
	final PopupWindow popupWindow;

	NoticeButtonListener(KeyboardActionListener listener, Notice notice, Context context, PopupWindow popupWindow) {
		this.listener = listener;
		this.notice = notice;
		this.context = context;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonAction:
				// The action button first passes the notice's action id to the listener, then
				// falls through to the cancel branch to mark and dismiss. Clicks from any other
				// view id do nothing.
				listener.onCustomRequest(notice.getActionId());
				// no break
			case R.id.buttonCancel:
				NoticeDb.getInstance(context).markHandled(notice.getId());
				popupWindow.dismiss();
		}
	}
}
