/*
 * Handles the two buttons of the toast-style notice popup built by NoticeUtils.showNotice. "View
 * more" sends the notice's event action id to the keyboard listener. It then shares the cancel
 * path, which marks the notice expired and closes the popup.
 */
package com.quadeno.inputmethod.labankey.notice;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.db.NoticeDb;

public final class NoticeClickListener implements View.OnClickListener {
  public final KeyboardActionListener listener;
  public final Notice notice;
  public final Context context;
  public final PopupWindow window;
  public NoticeClickListener(KeyboardActionListener first, Notice second, Context third, PopupWindow fourth) {
    this.listener = first;
    this.notice = second;
    this.context = third;
    this.window = fourth;
  }

  @Override
  public final void onClick(View v) {
    Notice notice = this.notice;
    // Clicks from any other view id match neither case and do nothing.
    switch (v.getId()) {
      case R.id.actionViewMore:
          int actionId = notice.getEventActionId();
          listener.onCustomRequest(actionId);
          // falls through: the notice is dismissed after its action
      case R.id.cancelPopup:
        NoticeDb.getInstance(context).markExpired(notice.getNoticeId());
        this.window.dismiss();
    }
  }
}
