/*
 * Opens the feedback screen from a notice popup. The popup is dismissed, and an intent for
 * UserFeedbackActivity goes to the keyboard listener with code 22 instead of being started here.
 */
package com.quadeno.labankey.notice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.labankey.settings.ui.activity.UserFeedbackActivity;

final class FeedbackClickListener implements View.OnClickListener {
	final PopupWindow popupWindow;
	final KeyboardActionListener listener;
	final Context context;

	FeedbackClickListener(PopupWindow popupWindow, KeyboardActionListener listener, Context context) {
		this.popupWindow = popupWindow;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		popupWindow.dismiss();
		Intent i = new Intent(context, UserFeedbackActivity.class);
		// The new-task flag allows the intent to be started from a context that is not an
		// activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		listener.onCustomRequest(22, i);
	}
}
