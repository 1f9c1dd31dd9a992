/*
 * Row holder for an autoplaying theme video, with cover, title, action button, premium badge and a
 * play/pause control image. It overrides the base player callbacks to keep that control in step:
 * hidden while playing, a replay icon once started, and a visible play icon when paused.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.autoplayvideo.AAH_CustomViewHolder;
import com.quadeno.inputmethod.labankey.themestore.autoplayvideo.AAH_VideoImage;

public class VideoAutoHolder extends AAH_CustomViewHolder {

    final NewThemeStoreAdapter adapter;

    View container;
    AAH_VideoImage videoImage;
    final ImageView playPauseButton;
    public TextView actionButton;
    ImageView premiumBadge;
    TextView titleView;
    ImageView thumbnailView;
    boolean controlsHidden = false;

    public VideoAutoHolder(NewThemeStoreAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        container = view.findViewById(R.id.video_layout);

        videoImage = (AAH_VideoImage) view.findViewById(R.id.video_image);

        thumbnailView = (ImageView) view.findViewById(R.id.video_cover);

        playPauseButton = (ImageView) view.findViewById(R.id.video_control);
        titleView = (TextView) itemView.findViewById(R.id.title);
        actionButton = (TextView) itemView.findViewById(R.id.btn_action);
        premiumBadge = (ImageView) itemView.findViewById(R.id.premium_badge);
    }

    @Override
    public final void playVideo() {
        super.playVideo();

        // playVideo may be reached off the main thread, so the visibility change is posted to the
        // UI thread.
        adapter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playPauseButton != null) {
                    playPauseButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public final void videoStarted() {
        super.videoStarted();

        // Marks the controls hidden and loads the replay icon into the still-hidden control.
        controlsHidden = true;
        playPauseButton.setImageResource(R.drawable.replay_button);
        playPauseButton.setVisibility(View.GONE);
    }

    @Override
    public final void pauseVideo() {
        super.pauseVideo();

        // The view is changed directly here, unlike in playVideo, so this must run on the UI
        // thread.
        playPauseButton.setImageResource(R.drawable.play_button);
        playPauseButton.setVisibility(View.VISIBLE);
    }
}
