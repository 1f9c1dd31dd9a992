/* Stand-in, written for the build, for ZVideoControl of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Plays the video of a full-screen ad in a CustomVideoView and reports to its listener: started
 * once playing, completed at the end, interacted on a tap, error when the video can't be played.
 * The sound stays off unless setSoundOn(true).
 */
public class ZVideoControl extends FrameLayout {
    private final CustomVideoView mVideoView;
    private VideoEventListener mListener = null;
    private MediaPlayer mPlayer = null;
    private boolean mSoundOn = false;
    private boolean mPrepared = false;
    private boolean mPlayWhenPrepared = false;
    private boolean mStarted = false;

    public ZVideoControl(Context context) {
        super(context);
        mVideoView = new CustomVideoView(context);
        addView(mVideoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer = mp;
                mPrepared = true;
                applySound();
                if (mPlayWhenPrepared) {
                    play();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onCompleted();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onError();
                }
                return true;
            }
        });
    }

    public void setVideoEventListener(VideoEventListener listener) {
        mListener = listener;
    }

    public void setVideoUrl(String url) {
        mPrepared = false;
        mStarted = false;
        mVideoView.setVideoURI(Uri.parse(url));
    }

    public void setSoundOn(boolean soundOn) {
        mSoundOn = soundOn;
        applySound();
    }

    private void applySound() {
        if (mPlayer != null) {
            float volume = mSoundOn ? 1f : 0f;
            try {
                mPlayer.setVolume(volume, volume);
            } catch (IllegalStateException ignore) {
                // the player was released
            }
        }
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
            if (mListener != null) {
                mListener.onStarted();
            }
        }
    }

    public void pause() {
        mPlayWhenPrepared = false;
        mVideoView.pause();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void release() {
        mVideoView.stopPlayback();
        mPlayer = null;
        mPrepared = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onInteracted();
        }
        return false;
    }

    /** Events of the video; override the ones needed. */
    public static class VideoEventListener {
        public void onStarted() {
        }

        public void onCompleted() {
        }

        public void onInteracted() {
        }

        public void onError() {
        }
    }
}
