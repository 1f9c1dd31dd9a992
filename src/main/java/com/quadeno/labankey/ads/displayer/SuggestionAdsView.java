/*
 * Shows a suggestion-bar advertisement as a horizontal row with an optional banner image, a title
 * and a view counter. Child views are inflated lazily the first time setAccentColor or
 * showAdvertisement runs, guarded by the inflated flag. showAdvertisement stores the ad, loads its
 * banner from a local file when one exists and resets the counter, and updateCounter later sets
 * the real view count and limit. The view fades in each time it is attached to a window.
 */
package com.quadeno.labankey.ads.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeno.customviews.AdCounterView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.report.adlog.AdUtils;

import java.io.File;

public class SuggestionAdsView extends LinearLayout {

    private ImageView imageView;
    private TextView titleView;
    private View contentView;
    private AdCounterView counterView;
    /**
     * Keeps inflateViews idempotent so the layout is added to this view at most once.
     */
    private boolean inflated = false;
    private Advertisement advertisement;

    public SuggestionAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        if (contentView != null) {
            contentView.setOnClickListener(l);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Restarts from fully transparent on every attach, then fades to opaque over 500 ms.
        setAlpha(0f);
        animate().alpha(1.0f).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void inflateViews() {
        if (!inflated) {
            LayoutInflater.from(getContext()).inflate(R.layout.suggestion_ads_view, this, true);
            imageView = (ImageView) findViewById(R.id.advertisement_image);
            titleView = (TextView) findViewById(R.id.advertisement_content);
            contentView = findViewById(R.id.ads_title_group);
            counterView = (AdCounterView) findViewById(R.id.ad_counter_view);
            inflated = true;
        }
    }

    public final void setAccentColor(final int accent) {
        inflateViews();
        titleView.setTextColor(accent);
        counterView.setCounterColor(accent);
    }

    /**
     * Inflates views if needed, so it may be called before setAccentColor.
     */
    public final void showAdvertisement(final Advertisement advertisement) {
        this.advertisement = advertisement;

        inflateViews();

        // The banner is read only from a local file derived from the image URL; when the file is
        // missing, the image is hidden and the title still shows.
        final String bannerPath = AdUtils.getAdFilePath(advertisement.getImageUrl());
        final File file = new File(bannerPath);

        if(file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setVisibility(View.GONE);
        }

        titleView.setText(advertisement.getTitle());
        contentView.setVisibility(View.VISIBLE);

        counterView.setVisibility(VISIBLE);
        // Each new ad starts the counter at 0 until updateCounter supplies real values.
        counterView.setViewCount(0L);
    }

    public final Advertisement getAdvertisement() {
        return advertisement;
    }

    /**
     * Drops only the stored reference; the shown image, title and counter stay on screen.
     */
    public final void clearAdvertisement() {
        this.advertisement = null;
    }

    /**
     * Before inflation counterView is null and the call is ignored, so counts sent that early are
     * lost.
     */
    public final void updateCounter(final long view, final long limit) {
        if(counterView != null) {
            counterView.setViewCount(view);
            counterView.setLimit(limit);
            counterView.setVisibility(VISIBLE);
        }
    }
}
