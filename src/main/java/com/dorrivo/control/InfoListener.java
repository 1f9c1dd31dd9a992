/*
 * Forwards player info events to the client's info listener, ignores its answer and always returns
 * true so the events count as handled.
 */
package com.dorrivo.control;

import android.media.MediaPlayer;

class InfoListener implements MediaPlayer.OnInfoListener {
    final CustomVideoView owner;

    InfoListener(CustomVideoView videoView) {
        owner = videoView;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (owner.infoListener != null) {
            owner.infoListener.onInfo(mp, what, extra);
        }
        return true;
    }
}
