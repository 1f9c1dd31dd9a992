/*
 * Plays an ad described by a VAST document through Facebook's InstreamVideoAdView and reports its
 * lifecycle to the partner listener. loadAdsPartner has VastParser fetch the VAST; vastReady then
 * builds the Facebook view sized to this view, loads it and adds it as a child. onAdLoaded reports
 * readiness, and playAdsPartner shows the ad only once it is loaded. Facebook callbacks and the
 * skip panel's click become VAST tracking batches through onAdsVastEvent. A one-second Handler
 * countdown, which pause and resume can stop and restart, reveals the skip panel.
 */
package com.dorrivo.ads.partner.videorollview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerRollAbstract;
import com.dorrivo.model.AdInfo;
import com.dorrivo.common.ViewIdGenerator;
import com.dorrivo.common.ResourceStore;
import com.dorrivo.core.ImpressionTracker;
import com.dorrivo.media.video.vast.VastParser;
import com.dorrivo.media.video.vast.model.VastEvent;
import com.dorrivo.media.video.vast.model.VastModel;
import com.dorrivo.util.DisplayUtils;
import com.dorrivo.util.LayoutSizes;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view is its own InstreamVideoAdListener, so the Facebook callbacks below reach it once
 * vastReady registers it on the ad view.
 */
public class ZAdsFacebookRollView extends ZAdsPartnerRollAbstract implements InstreamVideoAdListener {

    private final static String TAG = ZAdsFacebookRollView.class.getSimpleName();

    /**
     * Seconds counted so far by the skip countdown, one per tick. It is compared against
     * mAdsData.skipOffset and is never reset, so a restarted countdown continues from where it
     * stopped.
     */
    int                         mSkipDuration  = 0;
    /**
     * Set in vastReady and null before that; onAdsVastEvent sends nothing while it is null.
     */
    VastModel                   mVastModel     = null;
    VastParser                  mVastParser    = null;
    private VastParser.VastParserListener mVastParserListener = null;
    AdInfo                      mAdsData       = null;
    InstreamVideoAdView         mAdView        = null;
    /**
     * Built lazily on the first play of a skippable ad, and kept INVISIBLE until the countdown
     * reaches skipOffset.
     */
    View                        mAdsSkipButtonPanel = null;
    private String              mAdsContentId  = "";
    private Handler             mSkipHandler   = null;
    private Runnable            mSkipRunnable  = null;
    /**
     * Set only when a pause cancels a pending tick, so resume restarts the countdown just in that
     * case and not after it has finished or never started.
     */
    private boolean             mSkipPaused    = false;

    /**
     * Keeps the ad data and the content id that tags every tracking batch; failures here are
     * logged, not thrown.
     */
    public ZAdsFacebookRollView(Context context, AdInfo adsData, String adsContentId) {
        super(context);
        try {
            mAdsData = adsData;
            mAdsContentId = adsContentId;

            setBackgroundColor(Color.BLACK);
        } catch (Exception e) {
            Dorrivo.e(TAG, "ZAdsFacebookRollView", e);
        }
    }

    @Override
    public void loadAdsPartner() {
        super.loadAdsPartner();
        try {
            mVastParserListener = new VastParser.VastParserListener() {

                @Override
                public void vastReady() {
                    try {
                        mVastModel = mVastParser.getVastModel();
                        if (mVastModel == null) {
                            if (mAdsPartnerListener != null) {
                                mAdsPartnerListener.onFailed();
                            }
                        } else {
                            String videoUrl = mVastModel.getVideoUrl();
                            if (videoUrl == null || videoUrl.length() == 0) {
                                if (mAdsPartnerListener != null) {
                                    mAdsPartnerListener.onFailed();
                                }
                            } else {
                                // AdSize expects dp, so the measured pixel size is converted; a
                                // view not yet measured gives 0 by 0.
                                mAdView = new InstreamVideoAdView(
                                        mAdsContext,
                                        videoUrl,
                                        new com.facebook.ads.AdSize(pxToDP(getMeasuredWidth()),
                                                                    pxToDP(getMeasuredHeight())));

                                // The listener is attached before loadAd so that onAdLoaded or
                                // onError from this load can reach this view.
                                mAdView.setAdListener(ZAdsFacebookRollView.this);

                                mAdView.loadAd();

                                addView(mAdView);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while building the Facebook view is reported as a failure,
                        // so the caller still receives an outcome.
                        if (mAdsPartnerListener != null) {
                            mAdsPartnerListener.onFailed();
                        }
                    }
                }

                @Override
                public void vastError(int error) {
                    try {
                        if (mAdsPartnerListener != null) {
                            mAdsPartnerListener.onFailed();
                        }
                    } catch (Exception e) {}
                }

            };
            // The listener is created before the parser so vastReady and vastError have a target
            // when the VAST URL from the ad data is loaded.
            mVastParser = new VastParser(mAdsContext, mVastParserListener);
            mVastParser.load(mAdsData.vastUrl);
        } catch (Exception e) {
            Dorrivo.e(TAG, "loadAdsPartner", e);
        }
    }

    @Override
    public void playAdsPartner() {
        super.playAdsPartner();
        try {
            // Without a loaded ad, play does nothing: no onStarted, no tracking and no countdown.
            if (mAdView != null && mAdView.isAdLoaded()) {
                if (mAdsPartnerListener != null) {
                    mAdsPartnerListener.onStarted();
                }
                mAdView.show();

                // Fires the impression, creativeView and start tracking URLs once the ad is shown.
                onAdsVastEvent(FacebookAdEvent.STARTED);

                // Each tick waits 1000 ms, so skipOffset counts seconds; with skipOffset 5 the
                // panel appears about five seconds after play.
                if (mAdsData.skippable && mAdsData.skipOffset > 0) {
                    if (mAdsSkipButtonPanel == null) {
                        mAdsSkipButtonPanel = buildSkipButtonPanel();
                    }

                    startSkipCounter();
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "playAdsPartner", e);
        }
    }

    @Override
    public void pauseAdsPartner() {
        super.pauseAdsPartner();
        try {
            Dorrivo.e(TAG, "pauseAdsPartner");
            // Cancels only while the countdown is still running, because once mSkipDuration
            // reaches skipOffset no tick is pending.
            if (mSkipHandler != null && mSkipRunnable != null && mSkipDuration < mAdsData.skipOffset) {
                mSkipHandler.removeCallbacks(mSkipRunnable);
                mSkipPaused = true;
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "pauseAdsPartner", e);
        }
    }

    @Override
    public void resumeAdsPartner() {
        super.resumeAdsPartner();
        try {
            Dorrivo.e(TAG, "resumeAdsPartner");
            // Restarts from the current count: paused at 2 of 5, three more ticks follow before
            // the panel shows.
            if (mSkipPaused) {
                mSkipPaused = false;
                startSkipCounter();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "resumeAdsPartner", e);
        }
    }

    @Override
    public void dismissAdsPartner() {
        super.dismissAdsPartner();
        try {
            if (mAdView != null) {
                // Destroying the Facebook view before removeAllViews releases it; removeAllViews
                // also drops the skip panel.
                mAdView.destroy();
            }
            removeAllViews();
        } catch (Exception e) {
            Dorrivo.e(TAG, "dismissAdsPartner", e);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            Dorrivo.e(TAG, "onAdLoaded");
            if (mAdsPartnerListener != null) {
                mAdsPartnerListener.onLoaded();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdLoaded", e);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        try {
            Dorrivo.e(TAG, "onLoggingImpression");
        } catch (Exception e) {
            Dorrivo.e(TAG, "onLoggingImpression", e);
        }
    }

    /**
     * Natural completion sends onCompleted, then the complete and close trackers in that order,
     * the same sequence the skip panel click uses.
     */
    @Override
    public void onAdVideoComplete(Ad ad) {
        try {
            if (mAdsPartnerListener != null) {
                mAdsPartnerListener.onCompleted();
            }

            onAdsVastEvent(FacebookAdEvent.COMPLETED);

            onAdsVastEvent(FacebookAdEvent.CLOSED);
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdVideoComplete", e);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        try {
            if (mAdsPartnerListener != null) {
                mAdsPartnerListener.onClicked();
            }

            onAdsVastEvent(FacebookAdEvent.CLICKED);
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdClicked", e);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        try {
            if (mAdsPartnerListener != null) {
                mAdsPartnerListener.onFailed();
            }
            // The failure is reported before the message is logged, so logging does not delay the
            // listener.
            Dorrivo.e(TAG, "onError: " + error.getErrorMessage());
        } catch (Exception e) {
            Dorrivo.e(TAG, "onError", e);
        }
    }

    /**
     * Divides by screen density and truncates, so 1080 px at density 2.75 gives 392 dp. Returns 0
     * if the metrics cannot be read.
     */
    final int pxToDP(final int px) {
        int dp = 0;
        try {
            dp = (int) (px / getResources().getDisplayMetrics().density);
        } catch (Exception e) {
            Dorrivo.e(TAG, "pxToDP", e);
        }
        return dp;
    }

    /**
     * Turns an internal event into one list of VAST URLs and sends it through ImpressionTracker
     * with the content id.
     */
    final void onAdsVastEvent(final FacebookAdEvent event) {
        try {
            if (mVastModel == null) return;

            HashMap<VastEvent, List<String>> mTrackingEvents = null;
            List<String> mImpressionUrlLst = null;
            String mClickThroughUrl = null;
            List<String> mClickTrackingsUrlLst = null;

            // The reads run in order, so if reading the click data throws, the tracking map and
            // impressions already read are kept and the click fields stay null.
            try {
                mTrackingEvents = mVastModel.getTrackingEvents();
                mImpressionUrlLst = mVastModel.getImpressions();
                mClickThroughUrl = mVastModel.getVideoClicks().getClickThrough();
                mClickTrackingsUrlLst = mVastModel.getVideoClicks().getClickTrackings();
            } catch (Exception e) {
                Dorrivo.e(TAG, "onAdsVastEvent", e);
            }

            List<String> urlLst = new ArrayList<String>();
            switch (event) {
                // STARTED merges impressions, creativeView and start URLs in that order, skipping
                // any group that is missing or empty.
                case STARTED:
                    if (mImpressionUrlLst != null && mImpressionUrlLst.size() != 0) {
                        urlLst.addAll(mImpressionUrlLst);
                    }
                    List<String> creativeViewEvent = mTrackingEvents.get(VastEvent.creativeView);
                    if (creativeViewEvent != null && creativeViewEvent.size() != 0) {
                        urlLst.addAll(creativeViewEvent);
                    }
                    List<String> startEvent = mTrackingEvents.get(VastEvent.start);
                    if (startEvent != null && startEvent.size() != 0) {
                        urlLst.addAll(startEvent);
                    }
                    break;
                case COMPLETED:
                    // COMPLETED and CLOSED use the model's list as it is, which may be null; the
                    // check below then sends nothing.
                    urlLst = mTrackingEvents.get(VastEvent.complete);
                    break;
                case CLOSED:
                    urlLst = mTrackingEvents.get(VastEvent.close);
                    break;
                case CLICKED:
                    // A click sends the click-through URL first, then every click-tracking URL.
                    if (mClickThroughUrl != null && mClickThroughUrl.length() != 0) {
                        urlLst.add(mClickThroughUrl);
                    }
                    if (mClickTrackingsUrlLst != null && mClickTrackingsUrlLst.size() != 0) {
                        urlLst.addAll(mClickTrackingsUrlLst);
                    }
                    break;
                default:
                    break;
            }

            // Empty or null lists are skipped. init runs before each track call.
            if (urlLst != null && urlLst.size() != 0) {
                ImpressionTracker.init();
                ImpressionTracker.track(urlLst, mAdsContentId);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdsVastEvent", e);
        }
    }

    /**
     * Schedules one tick a second ahead. Each tick adds one and, if still below skipOffset, calls
     * this method again, which replaces mSkipHandler and mSkipRunnable. That way pauseAdsPartner
     * always cancels the latest pending tick. At skipOffset the panel is shown and nothing is
     * rescheduled.
     */
    final void startSkipCounter() {
        try {
            mSkipHandler = new Handler();
            mSkipRunnable = new Runnable() {
                @Override
                public void run() {
                    mSkipDuration++;
                    if (mSkipDuration < mAdsData.skipOffset) {
                        startSkipCounter();
                    } else {
                        if (mAdsSkipButtonPanel != null) {
                            mAdsSkipButtonPanel.setVisibility(VISIBLE);
                        }
                    }
                }
            };
            mSkipHandler.postDelayed(mSkipRunnable, 1000);
        } catch (Exception e) {
            Dorrivo.e(TAG, "startSkipCounter", e);
        }
    }

    /**
     * Builds a horizontal strip aligned to the top right of this view, adds it as a child and
     * returns it. Exceptions are swallowed, so the result may be null or only partly built.
     */
    private LinearLayout buildSkipButtonPanel() {
        LinearLayout panel = null;
        try {

            RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
            panelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            panelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Places the strip 60 dp below the top edge.
            panelParams.setMargins(0, DisplayUtils.dpToPx(mAdsContext, 60), 0, DisplayUtils.dpToPx(mAdsContext, 3));

            panel = new LinearLayout(mAdsContext);
            panel.setLayoutParams(panelParams);
            panel.setVisibility(INVISIBLE);
            panel.setOrientation(LinearLayout.HORIZONTAL);
            // Semi-transparent black behind the label keeps white text readable over the video.
            panel.setBackgroundColor(Color.parseColor("#90000000"));

            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);

            TextView skipButton = new TextView(mAdsContext);
            skipButton.bringToFront();
            skipButton.setId(ViewIdGenerator.next());
            skipButton.setLayoutParams(btnParams);
            skipButton.setTextColor(Color.WHITE);
            skipButton.setPadding(DisplayUtils.dpToPx(mAdsContext, 10), DisplayUtils.dpToPx(mAdsContext, 8), DisplayUtils.dpToPx(mAdsContext, 4), DisplayUtils.dpToPx(mAdsContext, 8));
            skipButton.setText("Bỏ qua");

            // The listener sits on the whole panel, so both the label and the icon respond. A skip
            // reports the same completion and trackers as a finished video, then dismisses the ad.
            panel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (mAdsPartnerListener != null) {
                            mAdsPartnerListener.onCompleted();
                        }

                        onAdsVastEvent(FacebookAdEvent.COMPLETED);

                        onAdsVastEvent(FacebookAdEvent.CLOSED);

                        dismissAdsPartner();
                    } catch (Exception ex) {
                    }
                }

            });

            panel.addView(skipButton, btnParams);

            Drawable icSkip = null;
            try {
                // The icon is read from the resource directory. A missing or unreadable file
                // leaves it null, and the panel shows text only.
                icSkip = Drawable.createFromPath(ResourceStore.getInstance().getResourceDir() + "ic_skip.png");
            } catch (Exception e) {}
            if (icSkip != null) {
                LinearLayout.LayoutParams skipIconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(mAdsContext, 16), DisplayUtils.dpToPx(mAdsContext, 16));
                skipIconParams.gravity = Gravity.CENTER_VERTICAL;
                skipIconParams.setMargins(0, 0, DisplayUtils.dpToPx(mAdsContext, 10), 0);

                ImageView skipIcon = new ImageView(mAdsContext);
                skipIcon.setLayoutParams(skipIconParams);
                skipIcon.setImageDrawable(icSkip);

                panel.addView(skipIcon, skipIconParams);
            }

            // The panel is added after the ad view from vastReady, so it comes later in child
            // order and draws on top of the video.
            addView(panel, panelParams);

        } catch (Exception e) {}
        return panel;
    }

    /*** * S.U.B C.L.A.S.S.E.S ***/
    enum FacebookAdEvent {

        /**
         * Internal lifecycle points; onAdsVastEvent maps each one to its group of VAST tracking
         * URLs.
         */
        STARTED,

        COMPLETED,

        CLOSED,

        CLICKED

    }

}
