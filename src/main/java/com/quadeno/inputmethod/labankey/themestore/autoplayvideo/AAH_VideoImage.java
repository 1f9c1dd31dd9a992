/*
 * A frame layout that builds its own two children in every constructor: an AAH_CustomVideoView
 * first and a center-cropped ImageView added after it, so the image is drawn over the video.
 * Callers reach both children through the getters, for example to show a thumbnail in the image
 * view and play a clip in the video view. Each instance is tagged "aah_vi", which other code can
 * use to pick it out among views.
 */
package com.quadeno.inputmethod.labankey.themestore.autoplayvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A FrameLayout holding a video view with an image view on top of it
 */
public class AAH_VideoImage extends FrameLayout {

    public AAH_VideoImage(Context context) {
        super(context);
        initViews();
    }

    public AAH_VideoImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AAH_VideoImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The framework's four-argument FrameLayout constructor exists only from Lollipop on, so this
     * one must not be called on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AAH_VideoImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /*
     * Instance Variables
     */
    private AAH_CustomVideoView videoView;
    private ImageView imageView;

    /*
     * Getters
     */
    public final AAH_CustomVideoView getVideoView() {
        return videoView;
    }
    public final ImageView getImageView() {
        return imageView;
    }

    /*
     * Initializer
     */
    private void initViews() {
        // Set identifier for this auto play image
        setTag("aah_vi");

        // Instantiate the video view and the image view
        videoView = new AAH_CustomVideoView(getContext());
        imageView = new ImageView(getContext());
        // Center crop scales the image to fill the whole frame while keeping its aspect ratio,
        // cutting off whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Add both views to this layout
        addView(videoView);
        // Because it is added last, the image covers the video, which is seen only when the image
        // is hidden or made transparent.
        addView(imageView);
    }
}
