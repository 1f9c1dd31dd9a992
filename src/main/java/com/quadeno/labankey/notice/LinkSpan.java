/*
 * A URLSpan whose click hands its URL to an OnLinkClicked callback instead of opening the link
 * itself.
 */
package com.quadeno.labankey.notice;

import android.text.style.URLSpan;
import android.view.View;

final class LinkSpan extends URLSpan {
	final NoticeUtils.OnLinkClicked listener;

	LinkSpan(String url, NoticeUtils.OnLinkClicked listener) {
		super(url);
		this.listener = listener;
	}

	@Override
	public final void onClick(View widget) {
		listener.onLinkClicked(getURL());
	}
}
