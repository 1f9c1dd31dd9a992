/*
 * Plays a video from a URI onto this view's surface through a MediaPlayer and sizes the view to
 * the video's aspect ratio. Playback is tracked by two states: currentState, what the player has
 * reached, and targetState, what the caller asked for, so start(), pause() and seekTo() may be
 * called before the player is ready. A player is opened only once a URI is set and the surface
 * exists, and openVideo() is tried from both setVideoURI2() and SurfaceCallback.surfaceCreated().
 * The listener classes in this package write back into the package-private fields and call the
 * client callbacks stored by the setters.
 */
package com.dorrivo.control;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.VideoView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Vector;

public class CustomVideoView extends SurfaceView {

    private Uri videoUri;
    String tag = "VideoView";

    /**
     * Cleared by release() and after every openVideo() attempt, whether it succeeds or throws.
     */
    private Vector<Pair<InputStream, MediaFormat>> pendingTracks;

    // all possible internal states
    final static int STATE_ERROR = -1;
    final static int STATE_IDLE = 0;
    final static int STATE_PREPARING = 1;
    final static int STATE_PREPARED = 2;
    final static int STATE_PLAYING = 3;
    final static int STATE_PAUSED = 4;
    final static int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Zero means no session yet; once an id is obtained it is kept and handed to later players on
     * API 9 and up.
     */
    private int audioSessionId;
    /**
     * Set by the public controls and the listener classes; player calls are made only in PREPARED,
     * PLAYING, PAUSED and PLAYBACK_COMPLETED.
     */
    int currentState = STATE_IDLE;
    /**
     * Kept across release(false), so a start() made before preparation is carried out by
     * PreparedListener or SurfaceCallback once the player and surface are ready.
     */
    int targetState = STATE_IDLE;

    // settable by the client
    private Map<String, String> headers;

    // All the stuff we need for playing and showing a video
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnPreparedListener preparedListener;
    int bufferPercentage;

    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnInfoListener infoListener;
    int seekWhenPrepared; // recording the seek position while preparing
    int videoWidth;
    int videoHeight;
    /**
     * Written by SurfaceCallback.surfaceChanged(); PreparedListener starts playback at once only
     * when these match the video size.
     */
    int surfaceWidth;
    int surfaceHeight;
    boolean canPause;
    boolean canSeekBack;
    boolean canSeekForward;

    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);

    MediaPlayer.OnPreparedListener internalPreparedListener = new PreparedListener(this);

    private MediaPlayer.OnCompletionListener internalCompletionListener = new CompletionListener(this);

    private MediaPlayer.OnInfoListener internalInfoListener = new InfoListener(this);

    private MediaPlayer.OnErrorListener internalErrorListener = new ErrorListener(this);

    private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new BufferingListener(this);

    /**
     * Field initializers run before the constructor bodies, so this callback exists when
     * initVideoView() registers it.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    public CustomVideoView(Context context) {
        super(context);

        initVideoView();
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        initVideoView();
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView();
    }

    /**
     * Tears down the current player, if any, and drops audio focus; with no player it does
     * nothing. openVideo() passes false so that an earlier start() survives reopening, and
     * surfaceDestroyed passes true.
     */
    void release(boolean cleartargetstate) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            pendingTracks.clear();
            currentState = STATE_IDLE;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Registers the surface callback that drives openVideo() and release(), and creates
     * pendingTracks before anything can clear it.
     */
    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        pendingTracks = new Vector<Pair<InputStream, MediaFormat>>();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    /**
     * seekTo(), start(), pause(), isPlaying() and the position getters reach the player only when
     * this is true.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING);
    }

    /**
     * Creates and prepares a fresh player when both the URI and the surface holder are set;
     * otherwise it returns and waits for the missing one. On success currentState is PREPARING and
     * PreparedListener continues when preparation ends. An IOException or IllegalArgumentException
     * puts both states into ERROR and runs the internal error listener, which forwards the error
     * to the client.
     */
    final void openVideo() {
        if (videoUri == null || surfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        release(false);
        try {
            mediaPlayer = new MediaPlayer();
            final Context context = getContext();
            // The first player's session id is stored, and later players reuse it only where
            // setAudioSessionId exists (API 9 and up).
            if (audioSessionId != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    mediaPlayer.setAudioSessionId(audioSessionId);
                }
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            bufferPercentage = 0;

            // Request headers can be passed only from API 14; below that, the headers stored by
            // setVideoURI2() are ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaPlayer.setDataSource(context, videoUri);
            } else {
                mediaPlayer.setDataSource(context, videoUri, headers);
            }

            mediaPlayer.setDisplay(getHolder());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; the prepared, size and error callbacks arrive later.
            mediaPlayer.prepareAsync();

            // we don't set the target state here either, but preserve the
            // target state that was there before.
            currentState = STATE_PREPARING;
        } catch (IOException ex) {
            Log.w(tag, "Unable to open content: " + videoUri, ex);
            // With currentState in ERROR, isInPlaybackState() is false, so no start() reaches the
            // player until the video is opened again.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Log.w(tag, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } finally {
            // Runs on success and on both failures, so no tracks outlive an open attempt.
            pendingTracks.clear();
        }
    }

    /**
     * Seeks at once when the player is usable; otherwise the position waits in seekWhenPrepared
     * for PreparedListener or SurfaceCallback. Zero means no pending seek, so a request for 0
     * before preparation is stored the same as no request.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI2(uri, null);
    }

    /**
     * Stores the URI and headers, drops any pending seek and opens the video; if the surface does
     * not exist yet, surfaceCreated opens it later.
     */
    public void setVideoURI2(Uri uri, Map<String, String> headers) {
        videoUri = uri;
        this.headers = headers;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Pauses only a player that is playing, but always records PAUSED as the target, so a video
     * still preparing is not auto-started.
     */
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Before the player is ready, only the target is recorded, and PreparedListener or
     * SurfaceCallback calls start() again when preparation and the surface size allow.
     */
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Stops and releases the player and clears both states; unlike release(), it neither resets
     * the player nor clears pendingTracks.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                // stop() is skipped on the KITKAT and KITKAT_WATCH API levels; an exception from
                // stop() is printed and the release still follows.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT &&
                        Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT_WATCH)
                    mediaPlayer.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * If no session has been assigned yet, a throwaway player is created just to obtain one, which
     * openVideo() then gives to new players.
     */
    public int getAudioSessionId() {
        if (audioSessionId == 0) {
            MediaPlayer mp = new MediaPlayer();
            audioSessionId = mp.getAudioSessionId();
            mp.release();
        }
        return audioSessionId;
    }

    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns -1 when there is no usable player, whereas getCurrentPosition() returns 0.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }

        return -1;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VideoView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoView.class.getName());
    }

    /**
     * Fits the view to the video's aspect ratio inside the given specs; while the video size is
     * still unknown, the default size from the specs is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            // When both sides are fixed, one side shrinks to keep the ratio. Example: a 1280x720
            // video in exactly 1000x1000 gives 1280*1000 > 1000*720, so the height becomes
            // 720*1000/1280 = 562 and the width stays 1000.
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                int widthSpecSize = width;
                int heightSpecSize = height;
                if ((videoWidth * heightSpecSize) < (widthSpecSize * videoHeight)) {
                    width = videoWidth * heightSpecSize / videoHeight;
                } else if (videoWidth * heightSpecSize > widthSpecSize * videoHeight) {
                    height = videoHeight * widthSpecSize / videoWidth;
                }

            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                int widthSpecSize = width;
                int heightSpecSize = height;
                // When only the width is fixed, the height follows the ratio unless an AT_MOST
                // height is smaller, in which case the spec height is kept.
                int scaledHeight = videoHeight * widthSpecSize / videoWidth;
                if (heightSpecMode != MeasureSpec.AT_MOST || scaledHeight <= heightSpecSize) {
                    height = scaledHeight;
                }

            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                int widthSpecSize = width;
                int heightSpecSize = height;
                int scaledWidth = videoWidth * heightSpecSize / videoHeight;
                if (widthSpecMode != MeasureSpec.AT_MOST || scaledWidth <= widthSpecSize) {
                    width = scaledWidth;
                }

            } else {
                int widthSpecSize = width;
                int heightSpecSize = height;
                // When neither side is fixed, the view starts from the video's own size and
                // shrinks to any AT_MOST limit, first by height and then by width.
                int w2 = videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > heightSpecSize) {
                    w2 = videoWidth * heightSpecSize / videoHeight;
                } else {
                    height = videoHeight;
                }
                // If the width limit is still exceeded, the height is rescaled from the spec width
                // and the width stays at the spec size.
                if (widthSpecMode == MeasureSpec.AT_MOST && w2 > widthSpecSize) {
                    height = videoHeight * widthSpecSize / videoWidth;
                } else {
                    width = w2;
                }

            }
        }

        // set view size
        Log.e("@@@", "w " + width + " h " + height);
        setMeasuredDimension(width, height);
    }

    /**
     * These client callbacks are called from the internal listener classes rather than set on the
     * player directly.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

}
