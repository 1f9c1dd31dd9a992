/*
 * One holder with four untyped slots serves three unrelated callback interfaces, and each callback
 * casts the slots to the types its handler needs. Which slot must hold what depends on the
 * callback the object is used for. As a link listener it expects context, notice, popup and
 * keyboard listener, the order NoticeUtils.showNotice builds it in. A wrong order only shows up as
 * a ClassCastException when the callback fires.
 */
package com.quadeno.inputmethod.labankey.notice;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.db.NoticeDb;
import com.quadeno.labankey.settings.ui.activity.AccountFragment;
import com.quadeno.labankey.themestore.customization.CustomizationActivity;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.UserAPI$OnRequestAPI;

import org.json.JSONObject;

public final class CallbackHolder implements NoticeUtils.OnLinkClicked, UserAPI$OnRequestAPI, NestedScrollView.OnScrollChangeListener {
  public final Object first;
  public final Object second;
  public final Object third;
  public final Object fourth;
  public CallbackHolder(Object first, Object second, Object third, Object fourth) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override
  public final void onResult(int status, JSONObject result) {
    // As a request callback, slot one is the fragment, two the progress dialog, three the edit
    // text and four the text view; the status and JSON result are passed along unchanged.
    AccountFragment.handleRequestResult(status, (ProgressDialog) this.second, (EditText) this.third, (TextView) this.fourth, (AccountFragment) this.first, result);
  }

  @Override
  public final void onLinkClicked(String url) {
    // The notice is marked expired before the popup closes. The URL then goes to the keyboard
    // listener as custom request 17, the same code NoticeWebViewClient uses for links.
    NoticeDb.getInstance((Context) first).markExpired(((Notice) second).getNoticeId());
    ((PopupWindow) third).dismiss();
    ((KeyboardActionListener) fourth).onCustomRequest(17, url);
  }

  @Override
  public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      // Only the new vertical offset is passed on; the other scroll values are dropped.
      CustomizationActivity.handleScrollChange((CustomizationActivity) first, (NestedScrollView) second, (View) third, (View) fourth, scrollY);
  }
}
