/*
 * A URL span whose click hands the span's URL to an OnLinkClicked callback instead of URLSpan's
 * own handling.
 */
package com.quadeno.inputmethod.labankey.notice;

import android.text.style.URLSpan;
import android.view.View;

class NoticeLinkSpan extends URLSpan {
  final NoticeUtils.OnLinkClicked listener;
  NoticeLinkSpan(String url, NoticeUtils.OnLinkClicked listener) {
    super(url);
    this.listener = listener;
  }

  @Override
  public final void onClick(View widget) {
    listener.onLinkClicked(getURL());
  }
}
