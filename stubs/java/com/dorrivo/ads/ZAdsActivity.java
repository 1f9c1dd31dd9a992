/* Stand-in, written for the build, for ZAdsActivity of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.R;
import com.dorrivo.control.ZAudioControl;
import com.dorrivo.control.ZVideoControl;
import com.dorrivo.core.ClickHandler;
import com.dorrivo.core.ImpressionTracker;
import com.dorrivo.media.video.vast.VastParser;
import com.dorrivo.model.AdInfo;
import com.dorrivo.model.config.AdConfig2;
import com.dorrivo.model.data.AdData;

import java.util.List;

/**
 * Full-screen ad of the ad server, shown by ZAdsIncentivized.show(). The ad to show
 * (sAdsToShow) and the host's listener (mAdsListener) are set before it starts. By the ad's type
 * it draws an html page ("html", "native", "interactive" or any other), a video ("video",
 * "rich", "vast") or a sound ("audio") with the ad's page over it, a skip countdown and an end
 * card. Finishing the video or sound earns the reward. The close button appears after
 * CLOSE_DELAY_MS. The listener hears onAdsClosed when the activity finishes (and from the page's
 * close link).
 */
public class ZAdsActivity extends Activity {
    static final String TAG = ZAdsActivity.class.getSimpleName();
    static final long CLOSE_DELAY_MS = 5000;
    // tracking kinds of checkIfHaveTracking
    static final int TRACKING_IMPRESSION = 1;
    static final int TRACKING_ACTIVE_VIEW = 2;
    static final int TRACKING_COMPLETE = 3;
    static final int TRACKING_CLICK = 4;
    static final int TRACKING_ACTION = 5;

    /** The host's listener and the ad to show, set by the one that starts the activity. */
    static ZAdsListener mAdsListener = null;
    static AdData sAdsToShow = null;
    static String sAdsRewardExtras = null;
    static String sAdsContentId = "";

    Context mAdsContext;
    AdData mAdsData;
    FrameLayout mRootLayout;
    WebView mAdsContentView = null;
    ZVideoControl mAdsVideoControl = null;
    ZAudioControl mAdsAudioControl = null;
    View mCardLayout = null;
    TextView mAdsSkipAfterTextView = null;
    TextView mAdsSkipNowTextView = null;
    AudioManager mAudioManager;
    AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    ZAdsOMSession mOMSession = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver mScreenReceiver = null;
    private boolean mImpressionSent = false;
    private boolean mCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAdsContext = this;
        mAdsData = sAdsToShow;
        if (mAdsData == null || mAdsData.adInfo == null) {
            finish();
            return;
        }
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioFocusChangeListener = new ZAdsActivity$30(this);
        if (AdConfig2.isTestDevice) {
            mOMSession = new ZAdsOMSession(this);
        }
        mRootLayout = new FrameLayout(this);
        mRootLayout.setBackgroundColor(Color.BLACK);
        setContentView(mRootLayout);

        String type = mAdsData.adInfo.type != null ? mAdsData.adInfo.type : "";
        switch (type) {
            case "video":
                setupVideo(new ZAdsActivity$8(this), new ZAdsActivity$13(this), new ZAdsActivity$16(this), new ZAdsActivity$12(this));
                break;
            case "rich":
                setupVideo(new ZAdsActivity$11(this), new ZAdsActivity$15(this), new ZAdsActivity$18(this), new ZAdsActivity$31(this));
                break;
            case "vast":
                setupVideo(new ZAdsActivity$19(this), new ZAdsActivity$17(this), new ZAdsActivity$10(this), new ZAdsActivity$12(this));
                break;
            case "audio":
                setupAudio();
                break;
            case "html":
                setupPage(new ZAdsActivity$6(this), new ZAdsActivity$7(this));
                break;
            case "native":
                setupPage(new ZAdsActivity$9(this), new ZAdsActivity$10(this));
                break;
            case "interactive":
                setupPage(new ZAdsActivity$25(this), new ZAdsActivity$26(this));
                mAdsContentView.setOnClickListener(new ZAdsActivity$27(this));
                break;
            default:
                setupPage(new ZAdsActivity$4(this), new ZAdsActivity$5(this));
        }
        addCloseButton();

        mScreenReceiver = new ZAdsActivity$28(this);
        registerReceiver(mScreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    private String pageHtml() {
        if (mAdsData.content != null && mAdsData.content.html != null && mAdsData.content.html.length() != 0) {
            return mAdsData.content.html;
        }
        return mAdsData.template != null ? mAdsData.template.mainHtml : null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView buildPage(WebViewClient client, View.OnTouchListener touch) {
        WebView web = new WebView(this);
        web.setBackgroundColor(Color.TRANSPARENT);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(client);
        web.setOnTouchListener(touch);
        String html = pageHtml();
        if (html != null) {
            web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
        return web;
    }

    private void setupPage(WebViewClient client, View.OnTouchListener touch) {
        mAdsContentView = buildPage(client, touch);
        mRootLayout.addView(mAdsContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The media file of the ad: its video url, else the one of its VAST document. */
    private String mediaUrl(AdInfo info) {
        if (info.videoUrl != null && info.videoUrl.length() != 0) {
            return info.videoUrl;
        }
        String xml = info.vastContent != null ? info.vastContent : info.adsVastData;
        VastParser parser = new VastParser(this, null);
        return xml != null && parser.parse(xml) ? parser.getVastModel().getMediaUrl() : null;
    }

    private void setupVideo(ZVideoControl.VideoEventListener listener, WebViewClient client, View.OnTouchListener touch, View.OnClickListener replay) {
        String url = mediaUrl(mAdsData.adInfo);
        if (url == null) {
            setupPage(client, touch);
            return;
        }
        mAdsVideoControl = new ZVideoControl(this);
        mAdsVideoControl.setVideoEventListener(listener);
        mAdsVideoControl.setSoundOn(!mAdsData.adInfo.muted);
        mAdsVideoControl.setVideoUrl(url);
        mRootLayout.addView(mAdsVideoControl, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mAdsContentView = buildPage(client, touch);
        mRootLayout.addView(mAdsContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addSkipViews();
        addCardLayout(replay);
        mAdsVideoControl.play();
        checkIfHaveImpressionAndActiveView();
        startRichSkipCountdown(mAdsData.adInfo.skippable && mAdsData.adInfo.skipAfter > 0 ? mAdsData.adInfo.skipAfter + 1 : 0);
    }

    private void setupAudio() {
        String url = mediaUrl(mAdsData.adInfo);
        mAdsAudioControl = new ZAudioControl(this);
        mAdsAudioControl.setAudioEventListener(new ZAdsActivity$24(this));
        mRootLayout.addView(mAdsAudioControl, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdsContentView = buildPage(new ZAdsActivity$22(this), new ZAdsActivity$23(this));
        mRootLayout.addView(mAdsContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (url != null) {
            requestAudioFocus();
            mAdsAudioControl.setAudioUrl(url);
            mAdsAudioControl.play();
            if (mAdsData.adInfo.skippable) {
                mAdsAudioControl.allowSkip();
            }
        } else {
            // nothing to play
            mHandler.post(new ZAdsActivity$32(this));
        }
        checkIfHaveImpressionAndActiveView();
    }

    private void addSkipViews() {
        mAdsSkipAfterTextView = new TextView(this);
        mAdsSkipAfterTextView.setTextColor(Color.WHITE);
        mAdsSkipAfterTextView.setPadding(24, 12, 24, 12);
        mAdsSkipAfterTextView.setVisibility(View.INVISIBLE);
        mRootLayout.addView(mAdsSkipAfterTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        mAdsSkipNowTextView = new TextView(this);
        mAdsSkipNowTextView.setText(AdConfig2.skipAdMessage.replace("#time#", "").trim());
        mAdsSkipNowTextView.setTextColor(Color.WHITE);
        mAdsSkipNowTextView.setPadding(24, 12, 24, 12);
        mAdsSkipNowTextView.setVisibility(View.INVISIBLE);
        mAdsSkipNowTextView.setOnClickListener(new ZAdsActivity$20(this));
        mRootLayout.addView(mAdsSkipNowTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** The end card: the ad's page with a replay button, shown when the video ends. */
    private void addCardLayout(View.OnClickListener replay) {
        FrameLayout card = new FrameLayout(this);
        card.setBackgroundColor(Color.BLACK);
        card.setVisibility(View.GONE);
        TextView replayButton = new TextView(this);
        replayButton.setText("Xem lại");
        replayButton.setTextColor(Color.WHITE);
        replayButton.setPadding(24, 12, 24, 12);
        replayButton.setOnClickListener(replay);
        card.addView(replayButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mCardLayout = card;
        mRootLayout.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addCloseButton() {
        TextView close = new TextView(this);
        close.setId(R.id.zad__close_btn);
        close.setText("✕");
        close.setTextColor(Color.WHITE);
        close.setTextSize(20);
        close.setPadding(24, 12, 24, 12);
        close.setVisibility(View.INVISIBLE);
        close.setOnClickListener(new ZAdsActivity$3(this));
        mRootLayout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mHandler.postDelayed(new ZAdsActivity$2(this), CLOSE_DELAY_MS);
    }

    /** Shows "skip in N s" and counts down once a second; at 0 the skip button replaces it. */
    void startRichSkipCountdown(long remain) {
        if (remain <= 0) {
            return;
        }
        if (mAdsSkipAfterTextView != null) {
            mAdsSkipAfterTextView.setVisibility(View.VISIBLE);
        }
        mHandler.postDelayed(new ZAdsActivity$21(this, remain), 1000);
    }

    /** A link of the ad's page: actions of ZAdsAction, else a click that opens the target. */
    void handleUrlFromWebView(String url) {
        if (url == null) {
            return;
        }
        switch (url) {
            case ZAdsAction.URL_ACTION_CLOSE:
                if (mAdsListener != null) {
                    mAdsListener.onAdsClosed();
                }
                requestSoundOff();
                finish();
                break;
            case ZAdsAction.URL_ACTION_TARGET:
                checkIfHaveClick();
                break;
            case ZAdsAction.URL_ACTION_INTERACT:
                if (mAdsListener != null) {
                    mAdsListener.onAdsInteracted();
                }
                break;
            case ZAdsAction.URL_ACTION_CTA:
                checkIfHaveAction();
                break;
            case ZAdsAction.URL_ACTION_SOUND_ON:
                requestAudioFocus();
                break;
            case ZAdsAction.URL_ACTION_SOUND_OFF:
                requestAudioUnFocus();
                break;
            default:
                if (mAdsListener != null) {
                    mAdsListener.onAdsOpened();
                }
                ClickHandler.getInstance().handleUrl(url);
                checkIfHaveTracking(TRACKING_CLICK);
        }
    }

    /** Sends the impression and active view of the ad once. */
    void checkIfHaveImpressionAndActiveView() {
        if (mImpressionSent) {
            return;
        }
        mImpressionSent = true;
        checkIfHaveTracking(TRACKING_IMPRESSION);
        checkIfHaveTracking(TRACKING_ACTIVE_VIEW);
    }

    /** A click on the ad: its click trackers, then its click url. */
    void checkIfHaveClick() {
        checkIfHaveTracking(TRACKING_CLICK);
        if (mAdsData != null && mAdsData.adInfo != null) {
            ClickHandler.getInstance().handleUrl(mAdsData.adInfo.clickUrl);
        }
    }

    void checkIfHaveAction() {
        checkIfHaveTracking(TRACKING_ACTION);
    }

    void checkIfHaveTracking(int kind) {
        if (mAdsData == null || mAdsData.adInfo == null) {
            return;
        }
        AdInfo info = mAdsData.adInfo;
        switch (kind) {
            case TRACKING_IMPRESSION:
                ImpressionTracker.track(info.impressionTrackers, sAdsContentId);
                ImpressionTracker.track(info.impressionUrls, sAdsContentId);
                break;
            case TRACKING_CLICK:
                ImpressionTracker.track(info.clickTrackers, sAdsContentId);
                break;
            case TRACKING_ACTION:
                ImpressionTracker.trackAction(info, sAdsContentId);
                break;
            case TRACKING_COMPLETE:
            case TRACKING_ACTIVE_VIEW:
            default:
                List<String> urls = mAdsData.trackingUrls;
                Dorrivo.d(TAG, "tracking " + kind + " " + (urls == null ? 0 : urls.size()));
        }
    }

    /** The video or sound played to its end: the reward is earned and the end card shown. */
    void processOnComplete() {
        if (mCompleted) {
            return;
        }
        mCompleted = true;
        checkIfHaveTracking(TRACKING_COMPLETE);
        if (mAdsListener != null) {
            mAdsListener.onAdsRewarded(sAdsRewardExtras, "1");
        }
        requestAudioUnFocus();
        if (mCardLayout != null) {
            mCardLayout.setVisibility(View.VISIBLE);
        }
        View close = findViewById(R.id.zad__close_btn);
        if (close != null) {
            close.setVisibility(View.VISIBLE);
        }
    }

    void requestAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        if (mAdsVideoControl != null) {
            mAdsVideoControl.setSoundOn(true);
        }
    }

    void requestAudioUnFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
        if (mAdsVideoControl != null) {
            mAdsVideoControl.setSoundOn(false);
        }
    }

    /** Turns the sound of the ad off, in the player and in the page. */
    void requestSoundOff() {
        if (mAdsVideoControl != null) {
            mAdsVideoControl.setSoundOn(false);
        }
        if (mAdsAudioControl != null) {
            mAdsAudioControl.pause();
        }
        if (mAdsContentView != null) {
            mAdsContentView.evaluateJavascript(ZAdsAction.JS_REQUEST_SOUND_OFF + "()", null);
        }
    }

    /** Tells the page the screen size in pixels. */
    void requestScreenSize(int width, int height) {
        if (mAdsContentView != null) {
            mAdsContentView.evaluateJavascript(ZAdsAction.JS_REQUEST_SCREEN_SIZE + "(" + width + "," + height + ")", null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdsVideoControl != null && mAdsVideoControl.isPlaying()) {
            mAdsVideoControl.pause();
        }
        if (mAdsAudioControl != null) {
            mAdsAudioControl.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdsVideoControl != null && !mCompleted) {
            mAdsVideoControl.play();
        }
        if (mAdsAudioControl != null && !mCompleted) {
            mAdsAudioControl.play();
        }
    }

    @Override
    public void onBackPressed() {
        View close = findViewById(R.id.zad__close_btn);
        if (close != null && close.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mScreenReceiver != null) {
            try {
                unregisterReceiver(mScreenReceiver);
            } catch (Exception e) {
                Dorrivo.e(TAG, "unregisterReceiver", e);
            }
            mScreenReceiver = null;
        }
        if (mAdsVideoControl != null) {
            mAdsVideoControl.release();
            mAdsVideoControl = null;
        }
        if (mAdsAudioControl != null) {
            mAdsAudioControl.stop();
            mAdsAudioControl = null;
        }
        if (mOMSession != null) {
            mOMSession.end();
        }
        requestAudioUnFocus();
        new ZAdsActivity$29(this).run();
        if (isFinishing() && mAdsListener != null) {
            mAdsListener.onAdsClosed();
        }
        sAdsToShow = null;
        super.onDestroy();
    }
}
