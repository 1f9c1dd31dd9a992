/*
 * Ties the video player to the lifetime of CustomVideoView's surface: creation opens the video,
 * destruction releases it and clears the target, and a size change that matches the video starts
 * any requested playback.
 */
package com.dorrivo.control;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final CustomVideoView owner;

    SurfaceCallback(CustomVideoView videoView) {
        owner = videoView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        owner.surfaceWidth = w;
        owner.surfaceHeight = h;
        boolean isValidState =  (owner.targetState == CustomVideoView.STATE_PLAYING);
        boolean hasValidSize =  (owner.videoWidth == w && owner.videoHeight == h);
        // Complements PreparedListener, which waits to start until the surface reaches the video
        // size.
        if (owner.mediaPlayer != null && isValidState && hasValidSize) {
            if (owner.seekWhenPrepared != 0) {
                owner.seekTo(owner.seekWhenPrepared);
            }
            owner.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        owner.surfaceHolder = holder;
        owner.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        owner.surfaceHolder = null;
        owner.release(true);
    }
}
