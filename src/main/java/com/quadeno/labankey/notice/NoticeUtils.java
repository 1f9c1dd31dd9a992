/*
 * Shows a notice as a popup over the keyboard or, for some notice types, starts an activity or a
 * version check instead. showNotice picks the path by notice type and picks English or Vietnamese
 * text from the keyboard locale. It then wires the popup's views to the listener classes in this
 * package, which share the same PopupWindow and mark the notice handled in NoticeDb before
 * dismissing it. wrapUrlSpans routes link taps in text notices to one callback.
 */
package com.quadeno.labankey.notice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.themestore.activity.AchievementActivity;
import com.quadeno.labankey.CheckVersionInfoAsync;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.notice.db.Notice;
import com.quadeno.labankey.notice.event.NoticeEventConfig;
import org.apache.http.HttpEntity;

public class NoticeUtils {

    /**
     * Built from the id alone: id 42 gives "ic42.bin".
     */
    public static String getIconFileName(long id) {
        return "ic" + id + ".bin";
    }

    /**
     * The file name is appended with no separator, so noticeDir must already end in one to form a
     * valid path.
     */
    /** Whether the server sent the body gzip-compressed. */
    public static boolean isGzipEncoded(HttpEntity entity) {
        return entity != null && entity.getContentEncoding() != null
                && "gzip".equalsIgnoreCase(entity.getContentEncoding().getValue());
    }

    /** Remembers when the notices were last fetched successfully. */
    public static void saveLastRunTime(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("NoticeService.LAST_RUN_TIME", System.currentTimeMillis()).apply();
    }

    public static String getIconPath(long id) {
        return NoticeEventConfig.getInstance().dirPath + getIconFileName(id);
    }

	/**
	 * Replaces each URLSpan in the view's current text with a LinkSpan over the same range, so a
	 * tap goes to onLinkClicked instead of the default URL handling. The text must already hold
	 * the spans, and the view needs LinkMovementMethod for taps to reach them.
	 */
	public static void wrapUrlSpans(TextView textView, OnLinkClicked onLinkClicked) {
		CharSequence text = textView.getText();
		final SpannableStringBuilder ssb = new SpannableStringBuilder(text);

		URLSpan[] spans = ssb.getSpans(0, text.length(), URLSpan.class);
		for (URLSpan span : spans) {
			String url = span.getURL();
			LinkSpan clicker = new LinkSpan(url, onLinkClicked);

		    // The range is read before removeSpan, because a removed span no longer has a start or
		    // end.
		    int start = ssb.getSpanStart(span);
		    int end = ssb.getSpanEnd(span);

		    ssb.removeSpan(span);
		    ssb.setSpan(clicker, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		textView.setText(ssb);
	}

    /**
     * A null notice returns at once. Types 8 and 6 show no popup; every other type fills
     * popupWindow and shows it at the top of noticeView's window. A language of null or "en" picks
     * the English fields, "vi" picks the Vietnamese ones, and any other language sets no title or
     * content.
     */
    @SuppressWarnings("deprecation")
    public static void showNotice(final Context context, final PopupWindow popupWindow, final Notice notice, final View noticeView, final KeyboardActionListener listener) {

        if (notice == null) {
            return;
        }

        final View v;
        LayoutInflater inflater = LayoutInflater.from(context);

        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String curLanguage = SettingsValues.getLocale(context, appPrefs).getLanguage();

		// Claimable ids are stored before AchievementActivity opens. FLAG_ACTIVITY_NEW_TASK lets
		// the activity start from a context that may not be an activity.
		if (notice.getType() == 8) {
			AchievementUtils.storeClaimableIds(context);

            Intent openPopupActivity = new Intent();

            openPopupActivity.setClass(context, AchievementActivity.class);
            openPopupActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openPopupActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            openPopupActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(openPopupActivity);
			return;
		}
		else if (notice.getType() == 6) {
			// For type 6, the localized content field, not a title, is what goes to
			// CheckVersionInfoAsync.
			String url = "";
			if (curLanguage == null || curLanguage.equals("en"))
				url = notice.getContentEn();
			else if (curLanguage.equals("vi"))
				url = notice.getContentVi();
			CheckVersionInfoAsync.start(context, context.getPackageName(), url, 1);
			//noinspection UnnecessaryReturnStatement
			return;
		} else if (notice.getType() == 5) {

            // Type 5 is a plain-text popup: the content is parsed as HTML into a TextView, and its
            // links and two buttons each mark the notice handled.
            int layoutId = R.layout.popup_notice_text_popup;
            v = inflater.inflate(layoutId, null);

			popupWindow.setContentView(v);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.showAtLocation(noticeView, Gravity.TOP, 0, 0);

			TextView contentTv = (TextView) v.findViewById(R.id.textContent);
			TextView titleTv = (TextView) v.findViewById(R.id.textTitle);

            if (curLanguage == null || curLanguage.equals("en")) {
				titleTv.setText(notice.getTitleEn());
				contentTv.setText(toHtml(notice.getContentEn()));
            } else if (curLanguage.equals("vi")) {
				titleTv.setText(notice.getTitleVi());
				contentTv.setText(toHtml(notice.getContentVi()));
            }

			// Wrapping must follow setText, since it reads the URLSpans that toHtml created; the
			// movement method then makes them clickable.
			wrapUrlSpans(contentTv, new NoticeLinkListener(context, notice, popupWindow, listener));
			contentTv.setMovementMethod(LinkMovementMethod.getInstance());

			// One listener serves both buttons and tells them apart by view id.
			View.OnClickListener listenerBtn = new NoticeButtonListener(listener, notice, context, popupWindow);
			v.findViewById(R.id.buttonAction).setOnClickListener(listenerBtn);
			v.findViewById(R.id.buttonCancel).setOnClickListener(listenerBtn);

        } else {
            int layoutId;
            // Id 0 selects the disclaimer layout; every other id uses the general layout with a
            // WebView.
            if (notice.getId() == 0L) {
                layoutId = R.layout.popup_notice_disclaimer_popup;
            } else {
                layoutId = R.layout.popup_notice_layout;
            }
            v = inflater.inflate(layoutId, null);

            popupWindow.setContentView(v);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.showAtLocation(noticeView, Gravity.TOP, 0, 0);

            WebView webView = (WebView) v.findViewById(R.id.event_webview);
            WebSettings wset = webView.getSettings();
			wset.setDefaultTextEncodingName("utf-8");
			wset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

			// The client is set before loading, so link taps and progress-bar updates pass through
			// it from the first load.
			webView.setWebViewClient(new NoticeWebViewClient(context, notice, popupWindow, listener, v));
			// check if is vi
            if (curLanguage == null || curLanguage.equals("en")) {
				webView.loadDataWithBaseURL(null, notice.getContentEn(), "text/html", "utf-8", null);
            } else if (curLanguage.equals("vi")) {
				webView.loadDataWithBaseURL(null, notice.getContentVi(), "text/html", "utf-8", null);
            }

			v.findViewById(R.id.buttonClose).setOnClickListener(new NoticeCloseListener(context, notice, popupWindow));

			//Feedback click
			View feedbackButton = v.findViewById(R.id.button_feedback);
			// Only some layouts contain a feedback button, so it is wired only when the lookup
			// finds one.
			if (feedbackButton != null) {
				feedbackButton.setOnClickListener(new FeedbackClickListener(popupWindow, listener, context));
			}
        }
    }

	/**
	 * On API 24 and later, the legacy mode is passed explicitly; older versions use the
	 * one-argument form, so both give legacy parsing.
	 */
	@SuppressWarnings("deprecation")
	private static CharSequence toHtml(String s) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
		} else {
			return Html.fromHtml(s);
		}
	}

	public interface OnLinkClicked {
		void onLinkClicked(String url);
	}
}
