/*
 * Shows the premium banner row: tapping anywhere on the item opens the premium screen. loadBanner
 * has Picasso decode the banner drawable, scaled to the full display width, into a Target that
 * sets the result as the banner view's background.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.ui.activity.PremiumActivity;

public class ThemeAdapter$BannerPremiumViewHolder extends RecyclerView.ViewHolder {
    final ThemeAdapter adapter;
    public View bannerView;
    /**
     * Kept as a field because Picasso holds its Target only weakly, so a Target with no other
     * reference could be collected before the bitmap arrives.
     */
    private Target pictureTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Load failure and the prepare callback do nothing, so the banner keeps whatever
            // background it already had.
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(adapter.activity.getResources(), bitmap);
                bannerView.setBackgroundDrawable(drawable);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    ThemeAdapter$BannerPremiumViewHolder(ThemeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        bannerView = itemView.findViewById(R.id.premium_banner);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PremiumActivity.start(adapter.activity);
            }
        });
    }

    final void loadBanner() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Keeps a 1008:300 aspect ratio, and multiplying before dividing keeps precision. For
        // example, a 1080 px wide display gives 1080 * 300 / 1008 = 321 px after integer division.
        int height = width * 300 / 1008;
        Picasso.with(adapter.activity)
                .load(R.drawable.premium_banner)
                .resize(width, height)
                .config(Bitmap.Config.RGB_565)
                .into(pictureTarget);
    }
}
