/*
 * Plays a VAST video ad inside a view container and reports its lifecycle to mAdsPartnerListener.
 * The constructor sets a black background and builds a spinner layer. loadAdsPartner creates the
 * VAST listener and the player, loads mAdsData.vastContent and builds the two skip panels, so it
 * must run before playAdsPartner, which does nothing while mAdsVastControl is null. During
 * playback the player's progress callback hides the spinner and switches the skip UI, while a
 * one-second Handler watchdog counts ticks without forward progress and reports failure after too
 * many. Impression URLs captured when the VAST loads are tracked when play starts.
 */
package com.dorrivo.ads.partner.videorollview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerRollAbstract;
import com.dorrivo.common.ResourceStore;
import com.dorrivo.common.ViewIdGenerator;
import com.dorrivo.control.VastPlayerView;
import com.dorrivo.core.ImpressionTracker;
import com.dorrivo.helper.ScreenHelper;
import com.dorrivo.listener.VastListener;
import com.dorrivo.model.AdInfo;
import com.dorrivo.util.DisplayUtils;
import com.dorrivo.util.LayoutSizes;
import com.dorrivo.media.video.vast.model.VastEvent;
import com.dorrivo.media.video.vast.model.VastModel;

import java.util.List;

/**
 * Pause, resume and dismiss act only on the player and watchdog. Every public entry point catches
 * its own exceptions, so failures show up only as missing callbacks or log lines.
 */
public class ZAdsDorrivoRollView extends ZAdsPartnerRollAbstract {

    static final String TAG = ZAdsDorrivoRollView.class.getSimpleName();

    /**
     * Number of consecutive watchdog ticks without forward progress that triggers onFailed; each
     * tick is posted 1000 ms apart, so this is about ten seconds.
     */
    private static final int VIDEO_STUCK_LIMIT_IN_SECS = 10;
    /**
     * Used only to size the waiting spinner, as a fraction of the smaller screen dimension.
     */
    private static final double SKIP_INFO_SCALE = 0.15;

    /**
     * View id given to the player view in loadAdsPartner.
     */
    private int mAdsGenVideoId = 0;

    /**
     * Largest position the watchdog has seen during the current play; play resets it to 0, resume
     * does not.
     */
    int mAdsLastProgressTime = 0;

    /**
     * Count of consecutive watchdog ticks with no forward progress; compared against
     * VIDEO_STUCK_LIMIT_IN_SECS.
     */
    int mAdsStuckDuration = 0;

    AdInfo mAdsData = null;

    private Handler mAdsProgressHandler = null;

    private Runnable mAdsProgressRunnable = null;

    RelativeLayout mWaitingLayout = null;

    VastPlayerView mAdsVastControl = null;

    TextView mAdsSkipRemainPanel = null;

    View mAdsSkipButtonPanel = null;

    /**
     * Impression URLs stored by onVastLoadFinished and tracked later by checkIfHaveImpression when
     * play starts.
     */
    List<String> mAdsVastImpressionWaiting = null;

    /**
     * Content id passed to every tracker call; the setter turns null into an empty string.
     */
    String mAdsContentId = "";


    /**
     * Created once by loadAdsPartner and reused on later loads; dismissAdsPartner clears it.
     */
    protected VastListener mAdsVastListener = null;

    public ZAdsDorrivoRollView(Context context, AdInfo adsData) {
        super(context);
        this.mAdsData = adsData;
        this.mAdsGenVideoId = ViewIdGenerator.next();
        // A zero from the generator is replaced by a fixed id, so the player view never receives
        // id 0.
        this.mAdsGenVideoId = this.mAdsGenVideoId == 0 ? 1111 : this.mAdsGenVideoId;
        RelativeLayout.LayoutParams container = new RelativeLayout.LayoutParams(LayoutSizes.FILL, LayoutSizes.FILL);
        this.setLayoutParams(container);
        this.setBackgroundColor(Color.BLACK);

        /** Build waiting layer **/
        this.mWaitingLayout = new RelativeLayout(this.mAdsContext);
        this.mWaitingLayout.setLayoutParams(container);
        this.mWaitingLayout.setBackgroundColor(Color.BLACK);
        // Spinner edge length in pixels, for example min(1080, 1920) * 0.15 = 162 on a 1080 by
        // 1920 screen.
        int sizeBound = (int) (Math.min(ScreenHelper.getScreenWidth(this.mAdsContext), ScreenHelper.getScreenHeight(this.mAdsContext)) * SKIP_INFO_SCALE);

        RelativeLayout.LayoutParams circleProgress = new RelativeLayout.LayoutParams(sizeBound, sizeBound);
        circleProgress.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar progress = new ProgressBar(this.mAdsContext, null, android.R.attr.progressBarStyle);
        // Tints the indeterminate spinner drawable by multiplying it with a fixed color.
        progress.getIndeterminateDrawable().setColorFilter(Color.rgb(0, 143, 229), PorterDuff.Mode.MULTIPLY);
        progress.setLayoutParams(circleProgress);

        // The waiting layer is not attached yet; loadAdsPartner adds it after the player so it
        // covers the video until the first progress callback.
        this.mWaitingLayout.addView(progress);
    }

    @Override
    public void loadAdsPartner() {
        try {
            // The same listener instance is kept across repeated loadAdsPartner calls.
            if (this.mAdsVastListener == null) {
                this.mAdsVastListener = new VastListener() {

                    @Override
                    public void onVastLoadFinished(VastModel result) {
                        try {
                            Dorrivo.d(TAG, "onVastLoadFinished");
                            if (mAdsPartnerListener != null) {
                                mAdsPartnerListener.onLoaded();
                            }
                            // Only stored here; the URLs are tracked when playAdsPartner runs
                            // after this point, so a play that happened earlier does not send
                            // them.
                            mAdsVastImpressionWaiting = result.getImpressionUrls();
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onVastLoadFinished", e);
                        }
                    }

                    @Override
                    public void onVastError(String adsLog, List<String> callbacks) {
                        try {
                            Dorrivo.d(TAG, "onVastError");
                            // Stopping the watchdog first keeps it from later firing a second
                            // onFailed for the same ad.
                            stopAllCounter();
                            if (mAdsPartnerListener != null) {
                                mAdsPartnerListener.onFailed();
                            }
                            // Error tracking is skipped when the callback list is null or empty,
                            // but onFailed has already been reported.
                            if (callbacks != null) {
                                if (callbacks.size() != 0) {
                                    ImpressionTracker.getInstance().trackError(adsLog, callbacks);
                                }
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onVastError", e);
                        }
                    }

                    @Override
                    public void onVastImpression(List<String> callbacks) {
                        try {
                            Dorrivo.d(TAG, "onVastImpression");
                            if (callbacks != null) {
                                if (callbacks.size() != 0) {
                                    ImpressionTracker.getInstance().track(callbacks, mAdsContentId);
                                }
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onVastImpression", e);
                        }
                    }

                    @Override
                    public void onVastClick(String adsLink, List<String> clickTracks) {
                        try {
                            Dorrivo.d(TAG, "onVastClick");
                            if (clickTracks != null) {
                                if (clickTracks.size() != 0) {
                                    ImpressionTracker.getInstance().track(clickTracks, mAdsContentId);
                                }
                            }
                            if (adsLink != null) {
                                if (adsLink.length() != 0) {
                                    // The click is tracked only for a non-empty link, while
                                    // onClicked below is reported in every case that reaches it.
                                    ImpressionTracker.getInstance().trackClick(mAdsData, adsLink, mAdsContentId);
                                }
                            }
                            if (mAdsPartnerListener != null) {
                                mAdsPartnerListener.onClicked();
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onVastClick", e);
                        }
                    }

                    @Override
                    public void onVastEvent(VastEvent event, List<String> callbacks) {
                        Dorrivo.d(TAG, "onVastEvent: "+event);
                        try {
                            if (callbacks != null) {
                                if (callbacks.size() != 0) {
                                    ImpressionTracker.getInstance().track(callbacks, mAdsContentId);
                                }
                            }
                            // Only the complete event stops the watchdog and reports completion;
                            // every other event is only tracked.
                            if (event == VastEvent.complete) {
                                stopAllCounter();
                                if (mAdsPartnerListener != null) {
                                    mAdsPartnerListener.onCompleted();
                                }
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onVastEvent", e);
                        }
                    }

                };
            }

            // The player is built and attached only once; later calls skip to loading the VAST
            // content again.
            if (this.mAdsVastControl == null) {
                RelativeLayout.LayoutParams container = new RelativeLayout.LayoutParams(LayoutSizes.FILL, LayoutSizes.FILL);
                container.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.mAdsVastControl = new VastPlayerView(this.mAdsContext, this.mAdsVastListener);
                this.mAdsVastControl.setId(mAdsGenVideoId);
                // The three setup calls run before ad mode and the progress callback are set, and
                // before the view is attached.
                this.mAdsVastControl.setupPlayer();
                this.mAdsVastControl.setupSurface();
                this.mAdsVastControl.setupControls();
                this.mAdsVastControl.setAdMode(true);
                this.mAdsVastControl.setProgressCallback(new VastPlayerView.ProgressCallback() {
                    @Override
                    public void onCurrentDuration(int duration, int total) {
                        // The first progress callback removes the spinner, and nulling the field
                        // makes later callbacks skip this step.
                        if (mWaitingLayout != null) {
                            removeView(mWaitingLayout);
                            mWaitingLayout = null;
                        }
                        // Skip UI changes only when the ad is skippable with a positive offset;
                        // otherwise both skip panels keep their initial INVISIBLE state.
                        if (ZAdsDorrivoRollView.this.mAdsData.skippable) {
                            if (ZAdsDorrivoRollView.this.mAdsData.skipOffset > 0) {
                                if (duration < ZAdsDorrivoRollView.this.mAdsData.skipOffset) {
                                    if (mAdsSkipRemainPanel != null) {
                                        mAdsSkipRemainPanel.setVisibility(VISIBLE);
                                        // Example: with skipOffset 5 and duration 2, the label
                                        // shows the countdown text formatted with 3.
                                        String busytext = String.format("Bỏ qua sau %d giây", (ZAdsDorrivoRollView.this.mAdsData.skipOffset - duration));
                                        mAdsSkipRemainPanel.setText(busytext);
                                    }
                                } else {
                                    // Once the offset is reached the label is hidden and its
                                    // reference dropped, so later callbacks skip it, and the
                                    // button is made visible just once.
                                    if (mAdsSkipRemainPanel != null && mAdsSkipRemainPanel.getVisibility() == VISIBLE) {
                                        mAdsSkipRemainPanel.setVisibility(INVISIBLE);
                                        mAdsSkipRemainPanel = null;
                                    }
                                    if (mAdsSkipButtonPanel != null && mAdsSkipButtonPanel.getVisibility() != VISIBLE) {
                                        mAdsSkipButtonPanel.setVisibility(VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                });
                this.mAdsVastControl.setLayoutParams(container);
                this.addView(this.mAdsVastControl, container);
                // Added after the player, so the spinner is drawn on top of the video.
                this.addView(this.mWaitingLayout);
            }
            // Runs on every call, including repeated loads that reuse the existing player.
            this.mAdsVastControl.loadVast(this.mAdsData.vastContent);
            // Each panel is built only when missing, so repeated loads do not add duplicates;
            // being added after the player and spinner, they sit above both.
            if (this.mAdsSkipRemainPanel == null) {
                this.mAdsSkipRemainPanel = this.buildSkipRemainPanel();
            }
            if (this.mAdsSkipButtonPanel == null) {
                this.mAdsSkipButtonPanel = this.buildSkipButtonPanel();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void playAdsPartner() {
        try {
            if (mAdsVastControl != null) {
                if (mAdsPartnerListener != null) {
                    // onStarted is reported before playback is requested.
                    mAdsPartnerListener.onStarted();
                }
                mAdsVastControl.play();
                // Resetting both values makes any position above 0 count as progress on the first
                // watchdog ticks. The watchdog starts next, and then the stored impressions are
                // tracked.
                mAdsLastProgressTime = 0;
                mAdsStuckDuration = 0;
                startProgressCounter();
                /** cHeck for impression **/
                checkIfHaveImpression();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "playAdsPartner", e);
        }
    }

    @Override
    public void pauseAdsPartner() {
        try {
            if (mAdsVastControl != null) {
                // Stopping the watchdog while paused keeps the idle player from being counted as
                // stuck.
                mAdsVastControl.pause();
                stopAllCounter();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void resumeAdsPartner() {
        try {
            if (mAdsVastControl != null) {
                // Only the stuck count is reset here; mAdsLastProgressTime keeps its value, so
                // playback must pass the position reached before the pause to count as progress.
                mAdsVastControl.play();
                mAdsStuckDuration = 0;
                startProgressCounter();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void dismissAdsPartner() {
        try {
            if (mAdsVastControl != null) {
                // The player is paused, stopped and released only when it reports being prepared;
                // otherwise the field keeps its reference.
                if (mAdsVastControl.isPrepared()) {
                    mAdsVastControl.pause();
                    mAdsVastControl.stop();
                    mAdsVastControl = null;
                }
            }
            // The watchdog and listener are cleared whether or not the player was released.
            stopAllCounter();
            mAdsVastListener = null;
            // Removes every child, including the player, spinner and skip panels, without
            // requesting a new layout pass.
            this.removeAllViewsInLayout();

        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Each call cancels any pending tick and posts one new tick 1000 ms later, so at most one tick
     * is ever queued; the runnable calls this method again to keep the loop going.
     */
    final void startProgressCounter() {
        try {
            if (mAdsProgressHandler == null) {
                // A Handler created with no arguments posts to the looper of the thread that calls
                // this method.
                mAdsProgressHandler = new Handler();
            } else if (mAdsProgressRunnable != null) {
                mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
            }

            if (mAdsProgressRunnable == null) {
                mAdsProgressRunnable = new Runnable() {
                    @Override
                    public void run() {

                        // With no player, every tick counts as a stuck tick.
                        if (ZAdsDorrivoRollView.this.mAdsVastControl == null) {

                            mAdsStuckDuration++;
                        } else {
                            // A position equal to or below the last one raises the stuck count; a
                            // strictly larger position records itself and zeroes the count.
                            int duration = ZAdsDorrivoRollView.this.mAdsVastControl.getCurrentPosition();
                            Dorrivo.d(TAG, "Video progress: "+duration);
                            // A position equal to or behind the last recorded one counts as a
                            // stuck second. Only a strictly larger position resets the counter.
                            // mAdsLastProgressTime is reset when play is requested.
                            if (duration <= mAdsLastProgressTime) {
                                mAdsStuckDuration++;
                            } else {
                                mAdsStuckDuration = 0;
                                mAdsLastProgressTime = duration;
                            }
                        }
                        Dorrivo.d(TAG, "Video stuck in (secs): "+mAdsStuckDuration);
                        // Example: ten ticks in a row without progress make mAdsStuckDuration
                        // reach 10, so onFailed is reported once and no further tick is posted,
                        // even though the handler and runnable fields stay set.
                        if (mAdsStuckDuration >= VIDEO_STUCK_LIMIT_IN_SECS) {
                            if (mAdsPartnerListener != null) {
                                Dorrivo.p(TAG, "Video stuck to long!!!");
                                mAdsPartnerListener.onFailed();
                            }
                        } else {
                            // Below the limit the loop continues through startProgressCounter,
                            // reusing this same runnable.
                            startProgressCounter();
                        }
                    }
                };
            }
            mAdsProgressHandler.postDelayed(mAdsProgressRunnable, 1000);
        } catch (Exception e) {
            Dorrivo.e(TAG, "startProgressCounter", e);
        }
    }

    /**
     * Clearing both fields makes the next startProgressCounter create a fresh handler and
     * runnable.
     */
    final void stopAllCounter() {
        try {
            if (mAdsProgressHandler != null) {
                if (mAdsProgressRunnable != null) {
                    mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
                }
            }
            mAdsProgressHandler = null;
            mAdsProgressRunnable = null;
        } catch (Exception e) {
            Dorrivo.e(TAG, "stopAllCounter", e);
        }
    }

    /**
     * Builds the countdown label anchored to the bottom right with a 30 dp bottom margin, adds it
     * to this view hidden, and returns it, or null if construction throws.
     */
    private TextView buildSkipRemainPanel() {
        TextView v = null;
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutSizes.WRAP, LayoutSizes.WRAP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(0, DisplayUtils.dpToPx(this.mAdsContext, 3f), 0, DisplayUtils.dpToPx(this.mAdsContext, 30f));
            v = new TextView(this.mAdsContext);
            v.bringToFront();
            v.setId(ViewIdGenerator.next());
            v.setLayoutParams(params);
            v.setTextColor(Color.WHITE);
            // An ARGB value giving a translucent black background behind the white text.
            v.setBackgroundColor(Color.parseColor("#90000000"));
            v.setPadding(DisplayUtils.dpToPx(this.mAdsContext, 10f), DisplayUtils.dpToPx(this.mAdsContext, 8f), DisplayUtils.dpToPx(this.mAdsContext, 10f), DisplayUtils.dpToPx(this.mAdsContext, 8f));
            v.setVisibility(View.INVISIBLE);
            this.addView(v);
        } catch (Exception e) {
            //ignore
        }
        return v;
    }

    /**
     * Builds the skip button as a hidden horizontal panel holding a text label and, when its icon
     * file loads, a 16 dp icon; it returns null if construction throws.
     */
    private LinearLayout buildSkipButtonPanel() {
        LinearLayout l = null;
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutSizes.WRAP, LayoutSizes.WRAP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, DisplayUtils.dpToPx(this.mAdsContext, 3f), 0, DisplayUtils.dpToPx(this.mAdsContext, 30f));
            l = new LinearLayout(this.mAdsContext);
            l.setLayoutParams(params);
            l.setVisibility(View.INVISIBLE);
            l.setOrientation(LinearLayout.HORIZONTAL);
            l.setBackgroundColor(Color.parseColor("#90000000"));
            LinearLayout.LayoutParams innerTextParams = new LinearLayout.LayoutParams(LayoutSizes.WRAP, LayoutSizes.WRAP);
            TextView v = new TextView(mAdsContext);
            v.bringToFront();
            v.setId(ViewIdGenerator.next());
            v.setLayoutParams(innerTextParams);
            v.setTextColor(Color.WHITE);
            v.setPadding(DisplayUtils.dpToPx(this.mAdsContext, 10f), DisplayUtils.dpToPx(this.mAdsContext, 8f), DisplayUtils.dpToPx(this.mAdsContext, 4f), DisplayUtils.dpToPx(this.mAdsContext, 8f));
            v.setText("Bỏ qua");
            // The listener sits on the whole panel, so a tap anywhere on it stops the watchdog and
            // the player, then reports the ad as completed.
            l.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (ZAdsDorrivoRollView.this.mAdsVastControl != null) {
                            stopAllCounter();
                            ZAdsDorrivoRollView.this.mAdsVastControl.stop();
                            if (ZAdsDorrivoRollView.this.mAdsPartnerListener != null) {
                                ZAdsDorrivoRollView.this.mAdsPartnerListener.onCompleted();
                            }
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }
            });
            l.addView(v, innerTextParams);
            Drawable skip = null;
            try {
                // The icon is read from a file in the resource directory; a missing or unreadable
                // file leaves skip null, and the button then shows only text.
                skip = Drawable.createFromPath(ResourceStore.getInstance().getResourceDir()+"ic_skip.png");
            } catch (Exception e) {
                //ignore
            }
            if (skip != null) {
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.mAdsContext, 16f), DisplayUtils.dpToPx(this.mAdsContext, 16f));
                imgParams.gravity = Gravity.CENTER_VERTICAL;
                imgParams.setMargins(0, 0, DisplayUtils.dpToPx(this.mAdsContext, 10f), 0);
                ImageView skipImg = new ImageView(this.mAdsContext);
                skipImg.setLayoutParams(imgParams);
                skipImg.setImageDrawable(skip);
                l.addView(skipImg, imgParams);
            }
            // Added with the same bottom-right anchoring and margins as the countdown label, so
            // the button appears where the label was.
            this.addView(l, params);
        } catch (Exception e) {
            //ignore
        }
        return l;
    }

    /**
     * Sends the stored impression URLs when the list is non-empty; the list is not cleared, so
     * each play sends it again.
     */
    private void checkIfHaveImpression() {
        try {
            if (mAdsVastImpressionWaiting != null) {
                if (mAdsVastImpressionWaiting.size() != 0) {
                    ImpressionTracker.getInstance().track(mAdsVastImpressionWaiting, mAdsContentId);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "checkIfHaveImpression", e);
        }
    }

    public void setAdsContentId(String adsContentId) {
        try {
            // Null is stored as an empty string, so tracker calls never receive a null content id.
            this.mAdsContentId = adsContentId == null ? "" : adsContentId;
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Returns the stored content id, which is empty until it is set.
     */
    public String getAdsContentId() {
        String cid = "";
        try {
            cid = this.mAdsContentId;
        } catch (Exception e) {
            //ignore
        }
        return cid;
    }

}
