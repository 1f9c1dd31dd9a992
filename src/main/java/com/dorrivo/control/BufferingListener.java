/*
 * Copies each buffering percentage the player reports into CustomVideoView, where
 * getBufferPercentage() reads it.
 */
package com.dorrivo.control;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final CustomVideoView owner;

    BufferingListener(CustomVideoView videoView) {owner = videoView;}

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        owner.bufferPercentage = percent;
    }
}
