/*
 * Shows one video in a RecyclerView: the adapter reports a single item and binds it from one
 * VideoBase. The first theme screenshot becomes the poster image and the description becomes the
 * video URL. createCustomViewHolder must run before bindCustomViewHolder, because it sets the
 * Picasso instance that binding uses. The holder's playVideo and pauseVideo overrides keep the
 * button icons in step with playback, while the click listeners toggle play and sound through the
 * base holder.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.autoplayvideo.AAH_CustomViewHolder;
import com.quadeno.inputmethod.labankey.themestore.autoplayvideo.AAH_VideosAdapter;
import com.quadeno.inputmethod.labankey.themestore.model.VideoBase;

public class VideoAdapter extends AAH_VideosAdapter {

    private Context context;
    private VideoBase video;
    /**
     * Null until createCustomViewHolder runs; bindCustomViewHolder depends on it being set first.
     */
    private Picasso picasso;

    public VideoAdapter(VideoBase video) {
        this.video = video;
    }

    @Override
    public int getItemCount() {
        // Fixed at one item, so the position argument never changes what gets bound.
        return 1;
    }

    public class MyViewHolder extends AAH_CustomViewHolder {

        final ImageView playButton;
        final ImageView muteButton;
        /**
         * Starts false and is flipped only by the mute listener, so a mute choice carries over
         * when playVideo runs again.
         */
        boolean muted;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.playButton = (ImageView) itemView.findViewById(R.id.button_play);
            this.muteButton = (ImageView) itemView.findViewById(R.id.btn_mute);
        }

        @Override
        public final void playVideo() {
            super.playVideo();
            playButton.setImageResource(R.drawable.ic_pause);
            // Reapplies the stored mute state on each start, using the same icon the mute listener
            // sets for that state.
            if (muted) {
                muteVideo();
                muteButton.setImageResource(R.drawable.ic_volume_not_mute);

            } else {
                unmuteVideo();
                muteButton.setImageResource(R.drawable.ic_volume_mute);
            }
        }

        @Override
        public final void pauseVideo() {
            super.pauseVideo();
            playButton.setImageResource(R.drawable.ic_play);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder was made by createCustomViewHolder.
        bindCustomViewHolder((AAH_CustomViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCustomViewHolder(parent, viewType);
    }

    @Override
    public final AAH_CustomViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_aah_video_exo_player, parent, false);
        context = parent.getContext();
        picasso = Picasso.with(context);
        return new MyViewHolder(view);
    }

    @Override
    public final void bindCustomViewHolder(final AAH_CustomViewHolder holder, int position) {
        // Needs at least one screenshot, since index 0 is read without a check.
        holder.setImageUrl(video.getThemeInfo().screenshots[0]);
        holder.setVideoUrl(video.getDescription());
        // The poster loads only when a thumbnail URL is present, but the image loaded is the
        // screenshot. RGB_565 uses 2 bytes per pixel instead of 4.
        if (video.getThumbnailUrl() != null && !video.getThumbnailUrl().isEmpty()) {
            picasso.load(holder.getImageUrl()).config(Bitmap.Config.RGB_565).into(holder.getImageView());
        }
        holder.prepareVideo();
        ((MyViewHolder) holder).playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the live play state and records the choice with setPaused.
                if (holder.isPlaying()) {
                    holder.pauseVideo();
                    holder.setPaused(true);
                } else {
                    holder.startVideo();
                    holder.setPaused(false);
                }
            }
        });

        ((MyViewHolder) holder).muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped only after the sound and icon change, so both describe the
                // new state.
                if (((MyViewHolder) holder).muted) {
                    holder.unmuteVideo();
                    ((MyViewHolder) holder).muteButton.setImageResource(R.drawable.ic_volume_mute);
                } else {
                    holder.muteVideo();
                    ((MyViewHolder) holder).muteButton.setImageResource(R.drawable.ic_volume_not_mute);
                }
                ((MyViewHolder) holder).muted = !((MyViewHolder) holder).muted;
            }
        });

        // A null description means there is no video URL, so both controls are hidden.
        if (video.getDescription() == null) {
            ((MyViewHolder) holder).muteButton.setVisibility(View.GONE);
            ((MyViewHolder) holder).playButton.setVisibility(View.GONE);
        } else {
            ((MyViewHolder) holder).muteButton.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
              // There is one layout, so every position shares view type 0.
              return 0;
    }
}
