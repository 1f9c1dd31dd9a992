/*
 * Finishes asynchronous preparation for CustomVideoView: it marks the player prepared, tells the
 * client, applies a pending seek and starts playback if the caller asked for it.
 */
package com.dorrivo.control;

import android.media.MediaPlayer;
import android.util.Log;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final CustomVideoView owner;

    PreparedListener(CustomVideoView videoView) {
        owner = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            owner.currentState = CustomVideoView.STATE_PREPARED;
            owner.canPause = owner.canSeekBack = owner.canSeekForward = true;
            // Client failures are logged, so the seek and auto-start below still run.
            if (owner.preparedListener != null) {
                try {
                    owner.preparedListener.onPrepared(owner.mediaPlayer);
                } catch (Exception ex) {
                    Log.e("@@@@", "prepared callback failed", ex);
                }
            }

            owner.videoWidth = mp.getVideoWidth();
            owner.videoHeight = mp.getVideoHeight();

            int seekToPosition = owner.seekWhenPrepared;
            // The state is already PREPARED, so seekTo() now reaches the player and clears
            // seekWhenPrepared.
            if (seekToPosition != 0) {
                owner.seekTo(seekToPosition);
            }

            // A zero dimension leaves no surface size to wait for, so a requested start happens
            // now.
            if (owner.videoWidth == 0 || owner.videoHeight == 0) {
                if (owner.targetState == CustomVideoView.STATE_PLAYING) {
                    owner.start();
                }
            } else {
                Log.i("@@@@", "video size: " + owner.videoWidth + "/" + owner.videoHeight);
                // Otherwise the surface buffer is fixed to the video size, and playback starts now
                // only if the surface already has that size; if not, surfaceChanged starts it.
                owner.getHolder().setFixedSize(owner.videoWidth, owner.videoHeight);
                if (owner.surfaceWidth == owner.videoWidth && owner.surfaceHeight == owner.videoHeight) {
                    if (owner.targetState == CustomVideoView.STATE_PLAYING) {
                        owner.start();
                    }
                }
            }

        } catch (Exception ex) {
            Log.e("@@@@", "handling of prepared player failed", ex);
        }
    }
}
