/*
 * Closes a notice popup from its close button. It first marks the notice handled, which sets
 * status 3, so the notice no longer matches the status 4 that getActiveNotices selects.
 */
package com.quadeno.labankey.notice;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.quadeno.labankey.notice.db.Notice;
import com.quadeno.labankey.notice.db.NoticeDb;

final class NoticeCloseListener implements View.OnClickListener {
	final Context context;
	final Notice notice;
	final PopupWindow popupWindow;

	NoticeCloseListener(Context context, Notice notice, PopupWindow popupWindow) {
		this.context = context;
		this.notice = notice;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View v) {
        NoticeDb.getInstance(context).markHandled(notice.getId());
		popupWindow.dismiss();
	}
}
