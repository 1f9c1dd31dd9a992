package com.quadeno.inputmethod.labankey.themestore.autoplayvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video of an auto-play list item: a VideoView that remembers its source and its player, so
 * it can be muted, unmuted and reset when the item is recycled.
 */
public class AAH_CustomVideoView extends VideoView {
    private MediaPlayer mediaPlayer;
    private String source;
    private boolean muted;

    public AAH_CustomVideoView(Context context) {
        super(context);
    }

    public AAH_CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setSource(String url) {
        source = url;
        setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            mp.setLooping(true);
            applyVolume();
        });
        if (url != null) {
            setVideoURI(Uri.parse(url));
        }
    }

    public final String getSource() {
        return source;
    }

    public final void mute() {
        muted = true;
        applyVolume();
    }

    public final void unmute() {
        muted = false;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /** Stops and forgets the video, for a recycled item. */
    public final void reset() {
        stopPlayback();
        mediaPlayer = null;
        source = null;
    }
}
