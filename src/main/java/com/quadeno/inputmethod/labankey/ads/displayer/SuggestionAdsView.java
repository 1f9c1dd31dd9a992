/*
 * Horizontal strip that shows one suggestion ad: an image read from a cached file, a title, a
 * click target and an AdCounterView. Child views are inflated lazily by the first bindAd or
 * applyTextColor, guarded by the inflated flag, so either can run first. bindAd stores the ad and
 * fills the views, getAd and clearAd expose or drop it, and updateCounter refreshes the counts
 * once the counter exists. The view fades in each time it is attached.
 */
package com.quadeno.inputmethod.labankey.ads.displayer;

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

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.report.adlog.AdUtils;
import com.quadeno.labankey.view.AdCounterView;

import java.io.File;

public class SuggestionAdsView extends LinearLayout {

    private ImageView imageView;
    private TextView titleView;
    private View clickTargetView;
    private AdCounterView counterView;
    private Advertisement ad;
    /**
     * Stays true after the first inflation so the layout is never added twice.
     */
    private boolean inflated = false;

    public SuggestionAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The inner click target gets the listener only if views are already inflated; set it after
     * bindAd or applyTextColor or the target misses it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        if (clickTargetView != null) {
            clickTargetView.setOnClickListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts transparent and animates to opaque over 500 ms with ease-in-out on every attach.
        setAlpha(0);
        animate().alpha(1).setDuration(500).setInterpolator(
                new AccelerateDecelerateInterpolator());
    }

    private void inflateViews() {
        // Without this guard a second call would inflate again and append a duplicate set of
        // children.
        if (!inflated) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_suggestion_ads, this, true);
            imageView = findViewById(R.id.view_suggestion_ads_image);
            titleView = findViewById(R.id.view_suggestion_ads_title);
            clickTargetView = findViewById(R.id.click_target);
            counterView = findViewById(R.id.view_ad_counter);
            inflated = true;
        }
    }

    /**
     * Inflates first, so it works even before any ad is bound.
     */
    public final void applyTextColor(int color) {
        inflateViews();
        titleView.setTextColor(color);
        counterView.applyTextColor(color);
    }

    public final void bindAd(Advertisement ad) {
        this.ad = ad;
        inflateViews();

        // The image file is looked up by ad id; if it is absent the image is hidden and only the
        // title shows.
        String path = AdUtils.getAdFilePath(ad.getId());
        File img = new File(path);
        if (img.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(img.getAbsolutePath());
            imageView.setVisibility(VISIBLE);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setVisibility(GONE);
        }
        titleView.setText(ad.getTitle());
        clickTargetView.setVisibility(VISIBLE);
        counterView.setVisibility(VISIBLE);
        // Each bind resets the display count to 0.
        counterView.setDisplayCount(0L);
    }

    public final Advertisement getAd() {
        return ad;
    }

    /**
     * Only drops the reference; the views keep showing the last bound ad.
     */
    public final void clearAd() {
        ad = null;
    }

    public final void updateCounter(long displayCount, final long clickCount) {
        // Skipped before the first inflation, when counterView is still null.
        if (counterView != null) {
            counterView.setDisplayCount(displayCount);
            counterView.setClickCount(clickCount);
            counterView.setVisibility(VISIBLE);
        }
    }
}
