/*
 * Refits CustomVideoView when the player reports a new video size, reading the size from the
 * player rather than from the callback arguments.
 */
package com.dorrivo.control;

import android.media.MediaPlayer;
import android.util.Log;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final CustomVideoView owner;

    VideoSizeListener(CustomVideoView videoView) {
        owner = videoView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        try {

            owner.videoWidth = mp.getVideoWidth();
            owner.videoHeight = mp.getVideoHeight();
            // A zero dimension leaves the surface and layout alone; otherwise onMeasure reruns
            // with the new ratio. Any exception here is swallowed.
            if (owner.videoWidth != 0 && owner.videoHeight != 0) {
                owner.getHolder().setFixedSize(owner.videoWidth, owner.videoHeight);
                owner.requestLayout();
            }

            // info
            Log.e("@@@", "wc " + width + " hc " + height);
            Log.e("@@@", "wcs " + owner.videoWidth + " hcs " + owner.videoHeight);
        } catch (Exception ex) { }
    }
}
