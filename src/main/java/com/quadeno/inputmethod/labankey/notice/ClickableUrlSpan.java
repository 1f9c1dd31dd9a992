/*
 * Link span that hands its URL to a NoticeUtils.OnLinkClicked listener instead of running the
 * default URLSpan click behavior.
 */
package com.quadeno.inputmethod.labankey.notice;

import android.text.style.URLSpan;
import android.view.View;

final class ClickableUrlSpan extends URLSpan {
    final NoticeUtils.OnLinkClicked clickListener;

    ClickableUrlSpan(String url, NoticeUtils.OnLinkClicked listener) {
        super(url);
        this.clickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        clickListener.onLinkClicked(getURL());
    }
}
