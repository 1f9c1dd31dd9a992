/*
 * Shows a notice in a way chosen by its type. Type 8 records unclaimed achievements and opens the
 * account screen, and type 6 hands the text to an update notice. Type 5 fills a small popup with
 * HTML text, and any other type loads the content into a WebView popup. Both popups appear over
 * the keyboard view through the caller's PopupWindow. Their buttons and links go to listener
 * objects that mark the notice expired in NoticeDb and dismiss the window. Text is picked by the
 * user's language: English when it is null or "en", Vietnamese for "vi".
 */
package com.quadeno.inputmethod.labankey.notice;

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

import com.android.inputmethod.keyboard.InputView;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.PopupClickListener;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.event.NoticeEventConfig;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.labankey.CheckVersionInfoAsync;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.settings.ui.activity.AccountActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeUtils {
  public static String getIconPath(long id) {
    // No separator is added, so noticeDirPath has to end with one; for id 42 the file name is
    // "ic42.bin".
    return NoticeEventConfig.getInstance().noticeDirPath + "ic" + String.valueOf(id) + ".bin";
  }

  /**
   * Replaces every URLSpan in the view's text with a NoticeLinkSpan over the same range, so link
   * taps reach onLinkClicked. The view also needs a movement method such as LinkMovementMethod for
   * taps to register.
   */
  public static void makeLinksClickable(TextView strBuilder,
                                        OnLinkClicked onLinkClicked) {
    CharSequence span = strBuilder.getText();
    SpannableStringBuilder ssb = new SpannableStringBuilder(span);
    // The spans are collected before the loop, so removing and adding spans while iterating does
    // not change the array being walked.
    URLSpan[] spans = ssb.getSpans(0, span.length(), URLSpan.class);
    for (URLSpan urlSpan : spans) {
      NoticeLinkSpan linkSpan = new NoticeLinkSpan(urlSpan.getURL(), onLinkClicked);
      int start = ssb.getSpanStart(urlSpan);
      int end = ssb.getSpanEnd(urlSpan);
      ssb.removeSpan(urlSpan);
      ssb.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    // Setting the builder back on the view is what makes the replaced spans take effect; editing
    // the copy alone changes nothing on screen.
    strBuilder.setText(ssb);
  }

  public static void showNotice(Context context, InputView mKeyboardView,
                                PopupWindow mPopupWindow,
                                KeyboardActionListener listener, Notice notice) {
    // A null notice shows nothing.
    if (notice != null) {
      LayoutInflater mInflater = LayoutInflater.from(context);
      View view;
      // Only the language part of the user locale counts, so a locale of English in any region
      // picks the English content.
      String locale = SettingsValues.getUserLocale(context,
              PreferenceManager.getDefaultSharedPreferences(context))
              .getLanguage();
      // Type 8 shows no popup at all.
      if (notice.getType() == 8) {
          // Collect achievements that are completed but not yet claimed
          ArrayList<Integer> unclaimedIds = new ArrayList<>();
          // Both files share one shape: an array of objects with id, percentage and claimed. An id
          // is kept when percentage is at least 100 and claimed is 0, so {id:3, percentage:100,
          // claimed:0} adds 3. A read or parse error stops the scan, skipping the second file if
          // it is hit in the first, yet the ids gathered so far are still saved.
          try {
              String text = FileUtils.readFile(context, "achievement_lvl_info.txt");
              if (text != null) {
                  JSONArray array = new JSONArray(text);
                  for (int i = 0; i < array.length(); i++) {
                      JSONObject o = array.getJSONObject(i);
                      int id = o.getInt("id");
                      if (o.getInt("percentage") >= 100 && o.getInt("claimed") == 0) {
                          unclaimedIds.add(id);
                      }
                  }
              }

              text = FileUtils.readFile(context, "achievement_info.txt");
              if (text != null) {
                  JSONArray array = new JSONArray(text);
                  for (int i = 0; i < array.length(); i++) {
                      JSONObject o = array.getJSONObject(i);
                      int id = o.getInt("id");
                      if (o.getInt("percentage") >= 100 && o.getInt("claimed") == 0) {
                          unclaimedIds.add(id);
                      }
                  }
              }
          } catch (IOException | JSONException e) {
              e.printStackTrace();
          }
          // The ids are stored as a JSON array such as "[3,7]", or "[]" when none were found.
          String info = new JSONArray(unclaimedIds).toString();
          SharedPreferences prefs = context.getSharedPreferences("gamification", Context.MODE_PRIVATE);
          prefs.edit().putString("settings_watched_achievement", info).apply();
          GamificationUtils.setShowSettingsIcon(context, false);

          Intent intent = new Intent();
          intent.setClass(context, AccountActivity.class);
          // Starting an activity from a context that is not an activity requires
          // FLAG_ACTIVITY_NEW_TASK; with CLEAR_TASK the task is cleared before AccountActivity
          // starts.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          context.startActivity(intent);
      } else if (notice.getType() == 6) {
        // For languages other than English and Vietnamese the content handed on stays empty.
        String content = "";

        if (locale == null || locale.equals("en")) {
          content = notice.getContentEn();
        } else if (locale.equals("vi")) {
          content = notice.getContentVi();
        }

        String pkgName = context.getPackageName();
        CheckVersionInfoAsync.showUpdateNotice(context, pkgName, content, 1);
      } else if (notice.getType() == 5) {
              // The popup is shown before its texts are filled in; the views are looked up in the
              // inflated layout either way.
              view = mInflater.inflate(R.layout.toast, null);
        mPopupWindow.setContentView(view);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAtLocation(mKeyboardView, Gravity.TOP, 0, 0);

        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        if (locale == null || locale.equals("en")) {
          tvTitle.setText(notice.getTitleEn());
          String temp = notice.getContentEn();
          // On Android N and later the message goes through LegacyHtml.fromHtml, on older versions
          // through Html.fromHtml.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvMessage.setText(com.google.android.material.color.utilities.LegacyHtml.fromHtml(temp));
          } else {
            tvMessage.setText(Html.fromHtml(temp));
          }
        } else if (locale.equals("vi")) {
          tvTitle.setText(notice.getTitleVi());
          String temp = notice.getContentVi();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvMessage.setText(com.google.android.material.color.utilities.LegacyHtml.fromHtml(temp));
          } else {
            tvMessage.setText(Html.fromHtml(temp));
          }
        }

        // Slot order matches what CallbackHolder.onLinkClicked casts: context, notice, popup,
        // listener.
        CallbackHolder linkClicked = new CallbackHolder(context, notice, mPopupWindow, listener);
        // This has to follow setText, because it rewrites the spans of the text currently in the
        // view; setting the text again later would drop the NoticeLinkSpans.
        makeLinksClickable(tvMessage, linkClicked);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        // One listener serves both buttons and tells them apart by view id.
        NoticeClickListener clickListener = new NoticeClickListener(listener, notice, context, mPopupWindow);
        view.findViewById(R.id.cancelPopup).setOnClickListener(clickListener);
        view.findViewById(R.id.actionViewMore).setOnClickListener(clickListener);
      } else {
        int idResource;
        // Notice id 0 gets the startup layout; every other id uses the general notice layout.
        if (notice.getNoticeId() == 0) {
          idResource = R.layout.popup_notice_startup;
        } else {
          idResource = R.layout.popup_notice;
        }
        View viewContent = mInflater.inflate(idResource, null);
        mPopupWindow.setContentView(viewContent);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAtLocation(mKeyboardView, Gravity.TOP, 0, 0);
        WebView mWebView = (WebView) viewContent.findViewById(R.id.webViewContent);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The client shows the loading view while pages load and sends any link navigation to the
        // keyboard listener.
        mWebView.setWebViewClient(new NoticeWebViewClient(context, viewContent, mPopupWindow, listener, notice));
        if (locale == null || locale.equals("en")) {
          // A null base URL loads the notice's HTML string directly as UTF-8 text; other languages
          // load nothing.
          mWebView.loadDataWithBaseURL(null, notice.getContentEn(), "text/html", "utf-8", null);
        } else if (locale.equals("vi")) {
          mWebView.loadDataWithBaseURL(null, notice.getContentVi(), "text/html", "utf-8", null);
        }
        // Mode 0 of SwitchClickListener marks the notice expired and dismisses the popup.
        viewContent.findViewById(R.id.imgClose).setOnClickListener(new SwitchClickListener(context, 0, notice, mPopupWindow));

        View btContactUs = viewContent.findViewById(R.id.btContactUs);
        // The null check allows layouts without a contact button.
        if (btContactUs != null) {
          btContactUs.setOnClickListener(new PopupClickListener(mPopupWindow, listener, context));
        }
      }
    }
  }

  public interface OnLinkClicked {
    void onLinkClicked(String url);
  }

}
