/*
 * Plays a VAST-described video ad roll through the IMA SDK inside this view and reports its
 * lifecycle to mAdsPartnerListener. The constructor creates the IMA loader and a black layout
 * holding a waiting spinner and an ad container. loadAdsPartner parses the VAST document, and
 * vastReady sends an IMA request for its ad tag URL. The loader's callback receives the AdsManager
 * and routes its events to onAdEvent, which first sends VAST tracking pings and then drives the
 * views, the skip panel and the listener. Two one-second Handler loops run beside playback: a
 * progress watchdog that reports failure when the playhead stalls, and a skip counter that reveals
 * the skip panel. playAdsPartner starts the manager only if LOADED has already arrived.
 */
package com.dorrivo.ads.partner.videorollview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerRollAbstract;
import com.dorrivo.common.ResourceStore;
import com.dorrivo.common.ViewIdGenerator;
import com.dorrivo.model.AdsData;
import com.dorrivo.core.ImpressionTracker;
import com.dorrivo.helper.ScreenHelper;
import com.dorrivo.media.video.vast.VastParser;
import com.dorrivo.media.video.vast.VastParser.VastParserListener;
import com.dorrivo.media.video.vast.model.VastEvent;
import com.dorrivo.media.video.vast.model.VastModel;
import com.dorrivo.util.DisplayUtils;
import com.dorrivo.util.LayoutSizes;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives error and ad events from both the loader and the manager, so one pair of callbacks
 * serves request failures and playback alike.
 */
public class ZAdsIMARollView extends ZAdsPartnerRollAbstract implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {
    static final String TAG = ZAdsIMARollView.class.getSimpleName();
    /**
     * Counted in watchdog ticks, and each tick is posted 1000 ms apart, so ten ticks in a row
     * without playhead progress make about ten seconds before onFailed.
     */
    private static final int VIDEO_STUCK_LIMIT_IN_SECS = 10;
    /**
     * Fraction of the shorter screen side used for the spinner size: a 720x1280 screen gives a 720
     * * 0.15 = 108 px spinner.
     */
    private static final double SKIP_INFO_SCALE = 0.15;
    // Factory class for creating SDK objects.
    ImaSdkFactory mSdkFactory;
    // The AdsLoader instance exposes the requestAds method.
    AdsLoader mAdsLoader;
    // AdsManager exposes methods to control ad playback and listen to ad events.
    AdsManager mAdsManager;
    // Ads Skip duration
    int mSkipDuration = 0;

    /**
     * Set by onAdError and never cleared, so a later CONTENT_RESUME_REQUESTED or skip click does
     * not also report onCompleted after a failure.
     */
    private boolean mAdsIsError = false;
    /**
     * True from LOADED until ALL_ADS_COMPLETED or a skip, and gates mAdsManager.start() in
     * playAdsPartner.
     */
    private boolean mIsAdLoaded = false;
    /**
     * True between CONTENT_PAUSE_REQUESTED and CONTENT_RESUME_REQUESTED (or a skip), so pause and
     * resume reach the manager only while an ad break is showing.
     */
    private boolean mIsAdDisplayed = false;
    /**
     * Last playhead time, in seconds, that the watchdog saw advance; STARTED sets it back to 0 for
     * each ad.
     */
    float mAdsLastProgressTime = 0;
    /**
     * Consecutive watchdog ticks with no advance; compared against VIDEO_STUCK_LIMIT_IN_SECS.
     */
    int mAdsStuckDuration = 0;

    /**
     * Each counter is a Handler and Runnable pair. Pausing only removes pending callbacks and
     * keeps both objects, while stopAllCounter sets them to null; resumeAdsPartner restarts a
     * counter only when its handler is still non-null.
     */
    private Handler mAdsProgressHandler = null;
    private Runnable mAdsProgressRunnable = null;
    private Handler mAdsSkipHandler = null;
    private Runnable mAdsSkipRunnable = null;

    /**
     * Spinner shown before the ad break begins and again after it ends or is skipped.
     */
    private RelativeLayout mWaitingLayout = null;
    // Container that hosts the IMA ad display.
    RelativeLayout mContainerLayout = null;
    /**
     * Spinner overlay placed inside the container; hidden when an ad starts and shown again when
     * an ad completes, covering the gap between ads of one break.
     */
    private RelativeLayout mLoadingLayout = null;
    // Ad Skip Button Panel
    View mAdsSkipButtonPanel = null;

    /**
     * Supplies vastUrl for parsing, and skippable and skipDuration (in seconds) for the skip
     * counter.
     */
    AdsData mAdsData = null;
    /**
     * Stays null until vastReady; while it is null, onAdsVastEvent sends no tracking.
     */
    VastModel mVastModel = null;
    VastParser mVastParser = null;
    private VastParserListener mVastParserListener = null;
    /**
     * Sent with every tracking ping.
     */
    private String mAdsContentId = "";


    /**
     * Builds the loader through initAdViews first, then the views. Any exception is only logged,
     * which can leave the view partly built.
     */
    public ZAdsIMARollView(Context context, AdsData adsData, String contentId) {
        super(context);

        try {
            initAdViews();

            mAdsData = adsData;
            mAdsContentId = contentId;

            setBackgroundColor(Color.BLACK);
            // Ads parent layout view
            ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(LayoutSizes.FILL, LayoutSizes.FILL);
            // Vertical column holding the waiting layout above the container, both with fill
            // height. While the waiting layout is visible it takes the column; setting it GONE
            // gives the space to the container.
            LinearLayout adsParentLayot = new LinearLayout(mAdsContext);
            adsParentLayot.setLayoutParams(lParams);
            adsParentLayot.setOrientation(LinearLayout.VERTICAL);
            adsParentLayot.setBackgroundColor(Color.BLACK);
            addView(adsParentLayot, lParams);

            // Waiting view
            mWaitingLayout = new RelativeLayout(mAdsContext);
            mWaitingLayout.setLayoutParams(lParams);
            mWaitingLayout.setBackgroundColor(Color.BLACK);

            // Same size formula as buildLoadingLayout: min(width, height) * SKIP_INFO_SCALE,
            // truncated to int.
            int loadingSize = (int) (Math.min(ScreenHelper.getScreenWidth(mAdsContext), ScreenHelper.getScreenHeight(mAdsContext)) * SKIP_INFO_SCALE);
            RelativeLayout.LayoutParams loadingLParams = new RelativeLayout.LayoutParams(loadingSize, loadingSize);
            loadingLParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ProgressBar wView = new ProgressBar(mAdsContext, null, android.R.attr.progressBarStyle);
            wView.getIndeterminateDrawable().setColorFilter(0xFF008FE5, PorterDuff.Mode.MULTIPLY);
            wView.setLayoutParams(loadingLParams);
            mWaitingLayout.addView(wView);
            adsParentLayot.addView(mWaitingLayout);

            // Container view
            mContainerLayout = new RelativeLayout(mAdsContext);
            mContainerLayout.setLayoutParams(lParams);
            mContainerLayout.setBackgroundColor(Color.BLACK);
            adsParentLayot.addView(mContainerLayout);
        } catch (Exception e) {
            Dorrivo.e(TAG, "ZAdsIMARollView", e);
        }
    }

    @Override
    public void loadAdsPartner() {
        super.loadAdsPartner();

        try {
            // Both callbacks end in onFailed on any problem, so the listener hears at most one
            // outcome from parsing, while later outcomes come from onAdEvent or onAdError.
            mVastParserListener = new VastParserListener() {
                @Override
                public void vastReady() {
                    try {
                        mVastModel = mVastParser.getVastModel();
                        // Parsing finished but yielded no model, so no IMA request is made.
                        if (mVastModel == null) {
                            if (mAdsPartnerListener != null)
                                mAdsPartnerListener.onFailed();

                            return;
                        }

                        String adTagUrl = mVastModel.getAdTagUrl();
                        // A null or empty ad tag URL cannot be requested, so it counts as a
                        // failure rather than a silent no-op.
                        if (adTagUrl == null || adTagUrl.length() == 0) {
                            if (mAdsPartnerListener != null)
                                mAdsPartnerListener.onFailed();

                            return;
                        }

                        // The IMA SDK renders the ad into mContainerLayout. The answer to
                        // requestAds arrives through the AdsLoadedListener registered in
                        // initAdViews, or through onAdError.
                        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
                        adDisplayContainer.setAdContainer(mContainerLayout);

                        AdsRequest request = mSdkFactory.createAdsRequest();
                        request.setAdTagUrl(adTagUrl);
                        request.setAdDisplayContainer(adDisplayContainer);
                        mAdsLoader.requestAds(request);
                    } catch (Exception e) {
                        if (mAdsPartnerListener != null)
                            mAdsPartnerListener.onFailed();
                    }
                }

                @Override
                public void vastError(int iErr) {
                    try {
                        if (mAdsPartnerListener != null)
                            mAdsPartnerListener.onFailed();
                    } catch (Exception e) { }
                }
            };
            // mVastParser is assigned before parse runs, so vastReady can read it even if the
            // parser calls back before parse returns.
            mVastParser = new VastParser(mAdsContext, mVastParserListener);
            mVastParser.parse(mAdsData.vastUrl);
        } catch (Exception e) {
            Dorrivo.e(TAG, "loadAdsPartner", e);
        }
    }

    @Override
    public void playAdsPartner() {
        super.playAdsPartner();

        // The watchdog starts even when no ad has loaded. In that case mAdsManager is null, so
        // each tick counts as stuck and onFailed fires after ten ticks.
        try {
            // Start Ads Manager with Ads Display Container
            if (mAdsManager != null && mIsAdLoaded)
                mAdsManager.start();

            // Start progress counter
            startProgressCounter();
        } catch (Exception e) {
            Dorrivo.e(TAG, "playAdsPartner", e);
        }
    }


    @Override
    public void pauseAdsPartner() {
        super.pauseAdsPartner();

        try {
            // Calls pause on the manager only during an ad break; the counters below are halted in
            // any case.
            if (mAdsManager != null && mIsAdDisplayed)
                mAdsManager.pause();

            // Hold the progress and skip counters while paused
            if (mAdsProgressHandler != null && mAdsProgressRunnable != null)
                mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
            // Only pending callbacks are removed, so handlers and runnables stay set and
            // resumeAdsPartner can tell which counter was running.
            if (mAdsSkipHandler != null && mAdsSkipRunnable != null)
                mAdsSkipHandler.removeCallbacks(mAdsSkipRunnable);
        } catch (Exception e) {
            Dorrivo.e(TAG, "pauseAdsPartner", e);
        }
    }

    @Override
    public void resumeAdsPartner() {
        super.resumeAdsPartner();

        try {
            // Mirrors pauseAdsPartner: the manager resumes only during an ad break.
            if (mAdsManager != null && mIsAdDisplayed)
                mAdsManager.resume();

            // Continue the counters held on pause
            if (mAdsProgressHandler != null && mAdsStuckDuration < VIDEO_STUCK_LIMIT_IN_SECS)
                startProgressCounter();
            // Restarts the skip counter only if it was running and has not reached its limit. For
            // example, with skipDuration 5 and a pause after 3 ticks, counting resumes from 3 and
            // the panel appears two ticks later.
            if (mAdsSkipHandler != null && mSkipDuration < mAdsData.skipDuration)
                startSkipCounter();
        } catch (Exception e) {
            Dorrivo.e(TAG, "resumeAdsPartner", e);
        }
    }

    @Override
    public void dismissAdsPartner() {
        super.dismissAdsPartner();

        try {
            // Ads Manager
            if (mAdsManager != null) {
                // Destroying and nulling the manager makes later watchdog ticks count as stuck and
                // stops pause, resume and skip from reaching it.
                mAdsManager.destroy();
                mAdsManager = null;
            }

            // Cancel progress counter
            stopAllCounter();

            // Removes the whole tree, including the skip panel, which was added directly to this
            // view.
            removeAllViews();
        } catch (Exception e) {
            Dorrivo.e(TAG, "dismissAdsPartner", e);
        }
    }

    /* ================================================
	 * ===================== Ads Callback  =====================
	 * ================
	 */
    /**
     * AdErrorEvent.AdErrorListener implementer
     **/
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Fires for a failed request from the loader or for a playback error from the manager, and
        // both report onFailed.
        try {
            Dorrivo.e(TAG, "onAdError");
            mAdsIsError = true;

            if (mAdsPartnerListener != null)
                mAdsPartnerListener.onFailed();
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdError", e);
        }
    }

    /**
     * AdEvent.AdEventListener implementer
     **/
    @Override
    public void onAdEvent(AdEvent adEvent) {
        try {
            // Tracking runs in its own try block, so an exception while building pings cannot stop
            // the state handling below.
            onAdsVastEvent(adEvent);
            Dorrivo.d(TAG, "onAdEvent: " + adEvent.getType());
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdEvent", e);
        }

        try {
            switch (adEvent.getType()) {
                // The manager was initialised in onAdsManagerLoaded; this flag lets playAdsPartner
                // start it.
                case LOADED:
                    mIsAdLoaded = true;
                    if (mAdsPartnerListener != null)
                        mAdsPartnerListener.onLoaded();
                    break;
                // IMA asks for content to pause when the ad break begins. The waiting spinner is
                // hidden, the listener is told playback started, and a new loading overlay is
                // added over the container.
                case CONTENT_PAUSE_REQUESTED:
                    mIsAdDisplayed = true;
                    mWaitingLayout.setVisibility(View.GONE); // Hide waiting view

                    if (mAdsPartnerListener != null)
                        mAdsPartnerListener.onStarted();

                    mLoadingLayout = buildLoadingLayout();
                    break;
                // The ad break is over. Counters are discarded, not just paused, so a later resume
                // does not restart them.
                case CONTENT_RESUME_REQUESTED:
                    mIsAdDisplayed = false;

                    // Cancel all counter
                    stopAllCounter();

                    // Show waiting view
                    if (mWaitingLayout != null)
                        mWaitingLayout.setVisibility(View.VISIBLE);

                    // Complete callback
                    if (!mAdsIsError && mAdsPartnerListener != null)
                        mAdsPartnerListener.onCompleted();
                    break;
                // Fires for each ad in a break. The skip panel is built once and reused, hidden
                // again, and its counter restarts from zero for every ad.
                case STARTED:
                    // Each ad's playhead starts from 0 again.
                    mAdsLastProgressTime = 0;
                    mLoadingLayout.setVisibility(View.GONE); // Hide loading layout

                    if (mAdsData.skippable && mAdsData.skipDuration > 0) {
                        if (mAdsSkipButtonPanel == null)
                            mAdsSkipButtonPanel = buildSkipButtonPanel();
                        else
                            mAdsSkipButtonPanel.setVisibility(View.INVISIBLE);
                        mSkipDuration = 0;
                        startSkipCounter();
                    }
                    break;
                // Puts the overlay back between ads until the next STARTED hides it.
                case COMPLETED:
                    mLoadingLayout.setVisibility(View.VISIBLE); // Show loading layout
                    break;
                case CLICKED:
                    if (mAdsPartnerListener != null)
                        mAdsPartnerListener.onClicked();
                    break;
                // Clearing mIsAdLoaded keeps a later playAdsPartner from calling start on the
                // destroyed manager.
                case ALL_ADS_COMPLETED:
                    mIsAdLoaded = false;
                    if (mAdsManager != null) {
                        mAdsManager.destroy();
                        mAdsManager = null;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdEvent", e);
        }
    }

    /**
     * Registers this view for loader errors. The loaded callback stores the manager, routes its
     * errors and events back here, and calls init; start is left to playAdsPartner.
     */
    private void initAdViews() {
        try {
            // Create the ads loader
            mSdkFactory = ImaSdkFactory.getInstance();
            mAdsLoader = mSdkFactory.createAdsLoader(mAdsContext);
            mAdsLoader.addAdErrorListener(this);

            mAdsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
                @Override
                public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                    mAdsManager = adsManagerLoadedEvent.getAdsManager();
                    mAdsManager.addAdErrorListener(ZAdsIMARollView.this);
                    mAdsManager.addAdEventListener(ZAdsIMARollView.this);
                    mAdsManager.init();
                }
            });
        } catch (Exception e) {
            Dorrivo.e(TAG, "initAdViews", e);
        }
    }

    /**
     * Unlike pausing, this nulls handlers and runnables, which marks both counters as finished for
     * resumeAdsPartner.
     */
    private void stopAllCounter() {
        try {
            // Canel Progress counter
            if (mAdsProgressHandler != null && mAdsProgressRunnable != null)
                mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
            mAdsProgressHandler = null;
            mAdsProgressRunnable = null;

            // Cancel Skip counter
            if (mAdsSkipHandler != null && mAdsSkipRunnable != null)
                mAdsSkipHandler.removeCallbacks(mAdsSkipRunnable);
            mAdsSkipHandler = null;
            mAdsSkipRunnable = null;
        } catch (Exception e) {
            Dorrivo.e(TAG, "stopAllCounter", e);
        }
    }

	/*
	 * ================================================
	 * ===================== Ads Skip Panel  =====================
	 * ================
	 */

    /**
     * This method start ADs Skip counter
     **/
    final void startSkipCounter() {
        // Reuses one runnable and removes any pending post before reposting, so repeated calls
        // never leave two ticks queued. Each tick adds one to mSkipDuration and reposts until it
        // reaches skipDuration; with skipDuration 5, ticks 1 to 4 repost and tick 5 shows the
        // panel about five seconds after STARTED.
        try {
            if (mAdsSkipHandler == null) {
                mAdsSkipHandler = new Handler();
            } else {
                if (mAdsSkipRunnable != null)
                    mAdsSkipHandler.removeCallbacks(mAdsSkipRunnable);
            }

            if (mAdsSkipRunnable == null) {
                mAdsSkipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mSkipDuration++;

                        // Check ADs Skip Duration
                        if (mSkipDuration < mAdsData.skipDuration) {
                            startSkipCounter();
                            return;
                        }

                        // Show ADs Skip Button panel
                        if (mAdsSkipButtonPanel != null)
                            mAdsSkipButtonPanel.setVisibility(View.VISIBLE);
                    }
                };
            }

            mAdsSkipHandler.postDelayed(mAdsSkipRunnable, 1000);
        } catch (Exception e) {
            Dorrivo.e(TAG, "startSkipCounter", e);
        }
    }

    /**
     * Build Ads Skip Duration Panel
     *
     * @return View AdsSkipPanel
     */
    private LinearLayout buildSkipButtonPanel() {
        // Returns null if building throws. The panel is added to this view rather than the
        // container, so it sits above the ad, and it stays INVISIBLE until the skip counter
        // finishes.
        LinearLayout innerPanel = null;

        try {
            RelativeLayout.LayoutParams panelLayoutParams = new RelativeLayout.LayoutParams(LayoutSizes.WRAP,
                    LayoutSizes.WRAP);
            panelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            panelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            panelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // The 60 dp top margin places the panel below the top edge of the ad.
            panelLayoutParams.setMargins(0, DisplayUtils.dpToPx(mAdsContext, 60), 0,
                    DisplayUtils.dpToPx(mAdsContext, 3));

            innerPanel = new LinearLayout(mAdsContext);
            innerPanel.setLayoutParams(panelLayoutParams);
            innerPanel.setVisibility(View.INVISIBLE);
            innerPanel.setOrientation(LinearLayout.HORIZONTAL);

            // ARGB string: partly transparent black behind the text.
            innerPanel.setBackgroundColor(Color.parseColor("#90000000"));

            LinearLayout.LayoutParams skipBtnLayoutParams = new LinearLayout.LayoutParams(LayoutSizes.WRAP,
                    LayoutSizes.WRAP);
            // The click listener is set on innerPanel, so the icon and padding respond to taps as
            // well as the text.
            TextView skipBtn = new TextView(mAdsContext);
            skipBtn.bringToFront();
            skipBtn.setId(ViewIdGenerator.generate());
            skipBtn.setLayoutParams(skipBtnLayoutParams);

            skipBtn.setTextColor(Color.WHITE);
            skipBtn.setPadding(DisplayUtils.dpToPx(mAdsContext, 10), DisplayUtils.dpToPx(mAdsContext, 8), DisplayUtils.dpToPx(mAdsContext, 4), DisplayUtils.dpToPx(mAdsContext, 8));
            skipBtn.setText("Bỏ qua");

            // Skipping is done by destroying the manager, then stopping the counters and
            // reporting completion as on CONTENT_RESUME_REQUESTED.
            innerPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mAdsSkipButtonPanel != null)
                            mAdsSkipButtonPanel.setVisibility(View.INVISIBLE);
                        if (mAdsManager != null) {
                            mAdsManager.destroy();
                            mAdsManager = null;
                        }
                        mIsAdDisplayed = false;
                        mIsAdLoaded = false;
                        stopAllCounter();
                        if (mWaitingLayout != null)
                            mWaitingLayout.setVisibility(View.VISIBLE);
                        if (!mAdsIsError && mAdsPartnerListener != null)
                            mAdsPartnerListener.onCompleted();
                    } catch (Exception ex) {
                    }
                }
            });
            innerPanel.addView(skipBtn, skipBtnLayoutParams);

            Drawable drawable = null;
            try {
                // The icon is read from a file in the resource directory. If the file is missing
                // or unreadable, drawable stays null and the panel shows text only.
                drawable = Drawable.createFromPath(ResourceStore.getInstance().getResourceDir() + "ic_skip.png");
            } catch (Exception ex) {
            }
            if (drawable != null) {
                LinearLayout.LayoutParams skipIconLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(mAdsContext, 16),
                        DisplayUtils.dpToPx(mAdsContext, 16));
                skipIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                skipIconLayoutParams.setMargins(0, 0, DisplayUtils.dpToPx(mAdsContext, 10), 0);
                ImageView skipIcon = new ImageView(mAdsContext);
                skipIcon.setLayoutParams(skipIconLayoutParams);
                skipIcon.setImageDrawable(drawable);
                innerPanel.addView(skipIcon, skipIconLayoutParams);
            }

            addView(innerPanel, panelLayoutParams);
        } catch (Exception e) {
        }

        return innerPanel;
    }

    /**
     * Builds a new overlay and adds it to the container on every call, and returns null if
     * building throws.
     */
    private RelativeLayout buildLoadingLayout() {
        RelativeLayout layout = null;

        try {
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutSizes.FILL, LayoutSizes.FILL);
            // Waiting view
            int loadingSize = (int) (SKIP_INFO_SCALE * Math.min(ScreenHelper.getScreenWidth(mAdsContext), ScreenHelper.getScreenHeight(mAdsContext)));
            RelativeLayout.LayoutParams loadingLParams = new RelativeLayout.LayoutParams(loadingSize, loadingSize);
            loadingLParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            layout = new RelativeLayout(mAdsContext);
            layout.setLayoutParams(lParams);
            layout.setBackgroundColor(Color.BLACK);
            ProgressBar wView = new ProgressBar(mAdsContext, null, android.R.attr.progressBarStyle);
            wView.getIndeterminateDrawable().setColorFilter(0xFF008FE5, PorterDuff.Mode.MULTIPLY);
            wView.setLayoutParams(loadingLParams);
            layout.addView(wView);
            mContainerLayout.addView(layout, lParams);
        } catch (Exception e) {
            Dorrivo.e(TAG, "buildLoadingLayout", e);
        }

        return layout;
    }

    /**
     * Maps IMA event types to VAST tracking URL lists from the parsed model and sends them with
     * the content id.
     */
    private void onAdsVastEvent(AdEvent event) {
        try {
            // Precheck VAST Model
            if (mVastModel == null)
                return;

            // Reference Tracking Events

            HashMap<VastEvent, List<String>> mapTrackings = null;
            List<String> impressionTrackings = null;
            String clickThrough = null;
            List<String> clickTrackings = null;
            // Fields are read in order inside their own try block, so if click tracking is absent,
            // the tracking map and impressions read before it are still used.
            try {
                mapTrackings = mVastModel.getTrackingEvents();
                impressionTrackings = mVastModel.getImpressions();
                clickThrough = mVastModel.getClickTracking().getClickThroughUrl();
                clickTrackings = mVastModel.getClickTracking().getClickTrackingUrls();
            } catch (Exception e) {
                Dorrivo.e(TAG, "onAdsVastEvent", e);
            }

            List<String> urls = new ArrayList<String>();
            switch (event.getType()) {
                // The impression, creativeView and start URLs are merged into one batch, sent for
                // each ad that starts.
                case STARTED:
                    // Impression
                    if (impressionTrackings != null && impressionTrackings.size() != 0) {
                        urls.addAll(impressionTrackings);
                    }
                    // Creative View
                    List<String> crvUrls = mapTrackings.get(VastEvent.creativeView);
                    if (crvUrls != null && crvUrls.size() != 0) {
                        urls.addAll(crvUrls);
                    }
                    // Start
                    List<String> startUrls = mapTrackings.get(VastEvent.start);
                    if (startUrls != null && startUrls.size() != 0) {
                        urls.addAll(startUrls);
                    }
                    break;
                case COMPLETED:
                    // Replaces the list with the map entry, which may be null; the check below
                    // covers that.
                    urls = mapTrackings.get(VastEvent.complete);
                    break;
                case CLICKED:
                    if (clickThrough != null && clickThrough.length() != 0)
                        urls.add(clickThrough);
                    if (clickTrackings != null && clickTrackings.size() != 0)
                        urls.addAll(clickTrackings);
                    break;
                case ALL_ADS_COMPLETED:
                    urls = mapTrackings.get(VastEvent.close);
                    break;
                case FIRST_QUARTILE:
                    urls = mapTrackings.get(VastEvent.firstQuartile);
                    break;
                case MIDPOINT:
                    urls = mapTrackings.get(VastEvent.midpoint);
                    break;
                case THIRD_QUARTILE:
                    urls = mapTrackings.get(VastEvent.thirdQuartile);
                    break;
                case PAUSED:
                    urls = mapTrackings.get(VastEvent.pause);
                    break;
                case RESUMED:
                    urls = mapTrackings.get(VastEvent.resume);
                    break;
                default:
                    break;
            }
            // A null or empty list sends nothing. ImpressionTracker.init runs before every batch.
            if (urls != null && urls.size() != 0) {
                ImpressionTracker.init();
                ImpressionTracker.track(urls, mAdsContentId);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdsVastEvent", e);
        }
    }

    /**
     * This method start ADs progress counter
     **/
    final void startProgressCounter() {
        // Uses the same single-runnable, remove-then-post pattern as startSkipCounter, ticking
        // once per second while playback runs.
        try {
            if (mAdsProgressHandler == null) {
                mAdsProgressHandler = new Handler();
            } else {
                if (mAdsProgressRunnable != null)
                    mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
            }
            if (mAdsProgressRunnable == null) {
                mAdsProgressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // A missing manager or progress report counts as a stuck tick, just like a
                        // stalled playhead.
                        if (mAdsManager == null) {
                            mAdsStuckDuration++;
                        } else {
                            VideoProgressUpdate viProgress = mAdsManager.getAdProgress();
                            if (viProgress == null) {
                                mAdsStuckDuration++;
                            } else {
                                float currentProgress = viProgress.getCurrentTime();
                                Dorrivo.d(TAG, "Video progress: " + currentProgress);
                                // A playhead that stays at or falls below the last recorded time
                                // counts as stuck, and any advance resets the count.
                                // mAdsLastProgressTime is reset when each ad starts.
                                if (currentProgress <= mAdsLastProgressTime) {
                                    mAdsStuckDuration++;
                                } else {
                                    mAdsStuckDuration = 0;
                                    mAdsLastProgressTime = currentProgress;
                                }
                            }
                        }

                        // Check stuck duration limit
                        Dorrivo.d(TAG, "Video stuck in (secs): " + mAdsStuckDuration);
                        // For example, a playhead holding at 3.2 s for ten ticks reaches 10 and
                        // reports onFailed. The loop then stops without reposting, and
                        // resumeAdsPartner will not restart it, since the count has reached the
                        // limit.
                        if (mAdsStuckDuration >= VIDEO_STUCK_LIMIT_IN_SECS) {
                            if (mAdsPartnerListener != null) {
                                Dorrivo.p(TAG, "Video stuck to long!!!");
                                mAdsPartnerListener.onFailed();
                            }
                            return;
                        }

                        // Continue if video is not stuck
                        startProgressCounter();
                    }
                };
            }
            mAdsProgressHandler.postDelayed(mAdsProgressRunnable, 1000);
        } catch (Exception e) {
            Dorrivo.e(TAG, "startProgressCounter", e);
        }
    }
}
