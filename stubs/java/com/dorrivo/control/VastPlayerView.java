/* Stand-in, written for the build, for VastPlayerView of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dorrivo.listener.VastListener;
import com.dorrivo.media.video.vast.VastParser;
import com.dorrivo.media.video.vast.model.VastEvent;
import com.dorrivo.media.video.vast.model.VastModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a VAST video ad. loadVast() parses the document and reports the model (or an error) to
 * the VastListener; play() starts the media file. While it plays the view reports the impression
 * once, the start, quartile, pause, resume and complete events with their tracking urls, and in
 * ad mode a tap as a click (click-through url and click trackers). The progress callback gets
 * the elapsed and total seconds every second.
 */
public class VastPlayerView extends RelativeLayout {
    private final VastListener mListener;
    private CustomVideoView mVideoView = null;
    private VastModel mModel = null;
    private ProgressCallback mProgressCallback = null;
    private boolean mAdMode = false;
    private boolean mPrepared = false;
    private boolean mPlayWhenPrepared = false;
    private boolean mStarted = false;
    private boolean mPaused = false;
    private int mQuartile = 0;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            onProgress();
            mHandler.postDelayed(this, 1000);
        }
    };

    public VastPlayerView(Context context, VastListener listener) {
        super(context);
        mListener = listener;
    }

    public void setProgressCallback(ProgressCallback callback) {
        mProgressCallback = callback;
    }

    /** In ad mode a tap on the video is a click on the ad. */
    public void setAdMode(boolean adMode) {
        mAdMode = adMode;
    }

    public void setupPlayer() {
        if (mVideoView != null) {
            return;
        }
        mVideoView = new CustomVideoView(getContext());
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mPlayWhenPrepared) {
                    play();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mHandler.removeCallbacks(mProgressTask);
                report(VastEvent.complete);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mHandler.removeCallbacks(mProgressTask);
                if (mListener != null) {
                    mListener.onVastError("media error " + what, mModel != null ? mModel.getErrorUrls() : null);
                }
                return true;
            }
        });
    }

    public void setupSurface() {
        setupPlayer();
        if (mVideoView.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(mVideoView, params);
        }
    }

    /** The ad has no player controls: nothing to add. */
    public void setupControls() {
    }

    public void loadVast(String vastXml) {
        VastParser parser = new VastParser(getContext(), null);
        if (!parser.parse(vastXml) || parser.getVastModel().getMediaUrl() == null) {
            mModel = null;
            if (mListener != null) {
                mListener.onVastLoadFinished(null);
            }
            return;
        }
        mModel = parser.getVastModel();
        mPrepared = false;
        mStarted = false;
        mQuartile = 0;
        setupSurface();
        mVideoView.setVideoURI(Uri.parse(mModel.getMediaUrl()));
        if (mListener != null) {
            mListener.onVastLoadFinished(mModel);
        }
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void play() {
        if (!mPrepared) {
            mPlayWhenPrepared = true;
            return;
        }
        mPlayWhenPrepared = false;
        mVideoView.start();
        if (!mStarted) {
            mStarted = true;
            if (mListener != null && mModel != null) {
                mListener.onVastImpression(mModel.getImpressions());
            }
            report(VastEvent.creativeView);
            report(VastEvent.start);
        } else if (mPaused) {
            report(VastEvent.resume);
        }
        mPaused = false;
        mHandler.removeCallbacks(mProgressTask);
        mHandler.postDelayed(mProgressTask, 1000);
    }

    public void pause() {
        mPlayWhenPrepared = false;
        if (mPrepared && mVideoView.isPlaying()) {
            mVideoView.pause();
            mPaused = true;
            report(VastEvent.pause);
        }
        mHandler.removeCallbacks(mProgressTask);
    }

    public void stop() {
        mHandler.removeCallbacks(mProgressTask);
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        mPrepared = false;
    }

    /** Elapsed time in whole seconds. */
    public int getCurrentPosition() {
        return mPrepared ? mVideoView.getCurrentPosition() / 1000 : 0;
    }

    private void onProgress() {
        if (!mPrepared) {
            return;
        }
        int position = mVideoView.getCurrentPosition();
        int total = mVideoView.getDuration();
        if (total > 0) {
            int quartile = (int) (4L * position / total);
            while (mQuartile < quartile && mQuartile < 3) {
                mQuartile++;
                report(mQuartile == 1 ? VastEvent.firstQuartile : mQuartile == 2 ? VastEvent.midpoint : VastEvent.thirdQuartile);
            }
        }
        if (mProgressCallback != null) {
            mProgressCallback.onCurrentDuration(position / 1000, Math.max(total, 0) / 1000);
        }
    }

    private void report(VastEvent event) {
        if (mListener == null) {
            return;
        }
        List<String> urls = mModel != null ? mModel.getTrackingEvents().get(event) : null;
        mListener.onVastEvent(event, urls != null ? urls : new ArrayList<String>());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mAdMode && ev.getAction() == MotionEvent.ACTION_UP && mListener != null && mModel != null) {
            mListener.onVastClick(mModel.getVideoClicks().getClickThrough(), mModel.getVideoClicks().getClickTracking());
            return true;
        }
        return false;
    }

    /** Progress of the video: elapsed and total seconds. */
    public interface ProgressCallback {
        void onCurrentDuration(int duration, int total);
    }
}
