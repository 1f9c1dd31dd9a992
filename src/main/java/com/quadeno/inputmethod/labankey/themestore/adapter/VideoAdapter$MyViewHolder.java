/*
 * Video list row that keeps its play and volume icons in step with playback. On resume it shows
 * the pause icon and applies the mute state stored in playing, which is also what the sound toggle
 * flips. On pause it shows the play icon.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;
import android.widget.ImageView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.autoplayvideo.AAH_CustomViewHolder;

public class VideoAdapter$MyViewHolder extends AAH_CustomViewHolder {
    final ImageView playButton;
    final ImageView volumeButton;
    /**
     * True while sound is on. It starts false, so a new holder resumes muted.
     */
    boolean playing;

    public VideoAdapter$MyViewHolder(VideoAdapter adapter, View itemView) {
        super(itemView);
        playButton = (ImageView) itemView.findViewById(R.id.resume_pause);
        volumeButton = (ImageView) itemView.findViewById(R.id.toggle_volume);
    }

    @Override public final void onResume() {
        super.onResume();
        playButton.setImageResource(R.drawable.exo_controls_pause);
        // The stored flag is applied again on every resume, so a row that was unmuted before it
        // paused comes back unmuted.
        if (playing) {
            unmuteVideo();
            volumeButton.setImageResource(R.drawable.ic_volume_up);
        } else {
            muteVideo();
            volumeButton.setImageResource(R.drawable.ic_volume_mute);
        }
    }

    @Override public final void onPause() {
        super.onPause();
        playButton.setImageResource(R.drawable.exo_controls_play);
    }
}
