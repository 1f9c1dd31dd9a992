/*
 * Intercepts navigation in a notice's WebView, treating any followed link like an action on the
 * notice, and shows a progress bar in the popup while a page loads.
 */
package com.quadeno.labankey.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.notice.db.Notice;
import com.quadeno.labankey.notice.db.NoticeDb;

final class NoticeWebViewClient extends WebViewClient {
	final Context context;
	final Notice notice;
	final PopupWindow popupWindow;
	final KeyboardActionListener listener;
	/**
	 * Root of the inflated popup layout, which holds the progress bar; the callbacks' own view
	 * parameter is the WebView and is not used.
	 */
	final View view;

	NoticeWebViewClient(Context context, Notice notice, PopupWindow popupWindow, KeyboardActionListener listener, View view) {
		this.context = context;
		this.notice = notice;
		this.popupWindow = popupWindow;
		this.listener = listener;
		this.view = view;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        NoticeDb.getInstance(context).markHandled(notice.getId());
		popupWindow.dismiss();
		listener.onCustomRequest(17, url);
		// Returning true stops the WebView from loading the URL itself after the popup is gone.
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		this.view.findViewById(R.id.progressBar).setVisibility(View.GONE);
	}
}
