/* Stand-in, written for the build, for ZAudioControl of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.control;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Plays the sound of an audio ad with a MediaPlayer, over a plain panel with a skip button once
 * skipping is allowed. Reports started, completed, interacted (a tap on the panel), skipped and
 * error to its listener.
 */
public class ZAudioControl extends FrameLayout {
    private AudioEventListener mListener = null;
    private MediaPlayer mPlayer = null;
    private boolean mPrepared = false;
    private boolean mPlayWhenPrepared = false;
    private boolean mStarted = false;
    private final TextView mSkipButton;

    public ZAudioControl(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mSkipButton = new TextView(context);
        mSkipButton.setText("Bỏ qua");
        mSkipButton.setTextColor(Color.WHITE);
        mSkipButton.setPadding(24, 12, 24, 12);
        mSkipButton.setVisibility(View.INVISIBLE);
        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                if (mListener != null) {
                    mListener.onSkipped();
                }
            }
        });
        addView(mSkipButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onInteracted();
                }
            }
        });
    }

    public void setAudioEventListener(AudioEventListener listener) {
        mListener = listener;
    }

    public void setAudioUrl(String url) {
        stop();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mPlayWhenPrepared) {
                    play();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onCompleted();
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onError();
                }
                return true;
            }
        });
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onError();
            }
        }
    }

    /** Shows the skip button. */
    public void allowSkip() {
        mSkipButton.setVisibility(View.VISIBLE);
    }

    public void play() {
        if (mPlayer == null || !mPrepared) {
            mPlayWhenPrepared = true;
            return;
        }
        mPlayWhenPrepared = false;
        mPlayer.start();
        if (!mStarted) {
            mStarted = true;
            if (mListener != null) {
                mListener.onStarted();
            }
        }
    }

    public void pause() {
        mPlayWhenPrepared = false;
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mStarted = false;
    }

    /** Events of the audio ad; override the ones needed. */
    public static class AudioEventListener {
        public void onStarted() {
        }

        public void onCompleted() {
        }

        public void onInteracted() {
        }

        public void onSkipped() {
        }

        public void onError() {
        }
    }
}
