/*
 * When playback ends, sets both states to PLAYBACK_COMPLETED, which stops a later surface change
 * from restarting it, then notifies the client with the owner's player.
 */
package com.dorrivo.control;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final CustomVideoView owner;

    CompletionListener(CustomVideoView videoView) {
        owner = videoView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.currentState = CustomVideoView.STATE_PLAYBACK_COMPLETED;
        owner.targetState = CustomVideoView.STATE_PLAYBACK_COMPLETED;
        if (owner.completionListener != null) {
            owner.completionListener.onCompletion(owner.mediaPlayer);
        }
    }
}
