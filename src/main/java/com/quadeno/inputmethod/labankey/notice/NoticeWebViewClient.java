/*
 * Drives the WebView in the general notice popup. A loading view in the popup layout is shown
 * while a page loads and hidden when it finishes. Any navigation the page attempts is caught: the
 * notice is marked expired, the popup closed, and the URL passed to the keyboard listener as
 * custom request 17.
 */
package com.quadeno.inputmethod.labankey.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.db.NoticeDb;

class NoticeWebViewClient extends WebViewClient {
  final Context context;
  final View view;
  final PopupWindow window;
  final KeyboardActionListener listener;
  final Notice notice;

  NoticeWebViewClient(Context context, View view, PopupWindow window, KeyboardActionListener listener, Notice notice) {
    this.context = context;
    this.view = view;
    this.window = window;
    this.listener = listener;
    this.notice = notice;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    // The popup content view held by this client is searched, not the WebView passed in.
    this.view.findViewById(R.id.loadingView).setVisibility(View.GONE);
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    this.view.findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    NoticeDb.getInstance(context).markExpired(notice.getNoticeId());
    window.dismiss();
    listener.onCustomRequest(17, url);
    // Returning true stops the WebView from loading the URL itself.
    return true;
  }
}
