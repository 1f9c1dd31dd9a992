package com.quadeno.inputmethod.labankey.themestore.autoplayvideo;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list item that may carry an auto-playing video: the AAH_VideoImage in its layout (tag
 * "aah_vi"), the picture shown before and around the video, and the video's address. Items
 * without one (loading rows, plain themes) simply have no video image.
 */
public class AAH_CustomViewHolder extends RecyclerView.ViewHolder {
    private final AAH_VideoImage videoImage;
    private String imageUrl;
    private String videoUrl;
    private boolean paused;

    public AAH_CustomViewHolder(View itemView) {
        super(itemView);
        View tagged = itemView.findViewWithTag("aah_vi");
        videoImage = tagged instanceof AAH_VideoImage ? (AAH_VideoImage) tagged : null;
    }

    public final AAH_VideoImage getVideoImage() {
        return videoImage;
    }

    public final ImageView getImageView() {
        return videoImage != null ? videoImage.getImageView() : null;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    /** Loads the video without starting it. */
    public void prepareVideo() {
        if (videoImage != null && videoUrl != null) {
            videoImage.getVideoView().setSource(videoUrl);
        }
    }

    /** Shows and starts the video (the picture is hidden while it plays). */
    public void playVideo() {
        if (videoImage != null) {
            if (videoImage.getVideoView().getSource() == null) {
                prepareVideo();
            }
            videoImage.getImageView().setVisibility(View.GONE);
            videoImage.getVideoView().start();
        }
    }

    public void startVideo() {
        playVideo();
    }

    public void pauseVideo() {
        if (videoImage != null) {
            videoImage.getVideoView().pause();
        }
    }

    /** The item left the screen: stop and show the picture again. */
    public void onPause() {
        pauseVideo();
        if (videoImage != null) {
            videoImage.getImageView().setVisibility(View.VISIBLE);
        }
    }

    public final boolean isPlaying() {
        return videoImage != null && videoImage.getVideoView().isPlaying();
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final boolean isPaused() {
        return paused;
    }

    public void muteVideo() {
        if (videoImage != null) {
            videoImage.getVideoView().mute();
        }
    }

    public void unmuteVideo() {
        if (videoImage != null) {
            videoImage.getVideoView().unmute();
        }
    }
}
