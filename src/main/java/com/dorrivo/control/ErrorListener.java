/*
 * Handles player errors for CustomVideoView by logging the codes, setting both states to ERROR and
 * passing the error to the client's listener along with the owner's current player.
 */
package com.dorrivo.control;

import android.media.MediaPlayer;
import android.util.Log;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final CustomVideoView owner;

    ErrorListener(CustomVideoView videoView) {
        owner = videoView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        Log.d(owner.tag, "Error: " + framework_err + "," + impl_err);
        owner.currentState = CustomVideoView.STATE_ERROR;
        owner.targetState = CustomVideoView.STATE_ERROR;

        /* If an error handler has been supplied, use it and finish. */
        if (owner.errorListener != null) {
            if (owner.errorListener.onError(owner.mediaPlayer, framework_err, impl_err)) {
                return true;
            }
        }
        // Returns true on every path, so MediaPlayer does not go on to call the completion
        // listener.
        return true;

    }
}
