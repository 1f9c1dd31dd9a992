/*
 * Loads a banner image and shows it as the background of a list row, and opens the premium screen
 * when the row is tapped. The adapter calls loadBanner, which asks Picasso to load the bundled
 * banner drawable at screen width. Picasso hands the bitmap to the imageTarget field, which wraps
 * it in a drawable and sets it on the banner view. The holder reads the activity through the
 * adapter reference for both the image resources and the click.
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

public class MoreThemeAdapter$BannerPremiumViewHolder extends RecyclerView.ViewHolder {
    public View banner;

    final MoreThemeAdapter adapter;

    /**
     * Kept in a field because Picasso holds Target objects weakly, so a local anonymous target
     * could be collected before the load completes; failed and pending loads leave the current
     * background unchanged.
     */
    private Target imageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                Drawable drawableImage = new BitmapDrawable(adapter.activity.getResources(), bitmap);
                banner.setBackgroundDrawable(drawableImage);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    public MoreThemeAdapter$BannerPremiumViewHolder(MoreThemeAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        banner = v.findViewById(R.id.banner);

        //region Go to premium activity on click
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumActivity.start(MoreThemeAdapter$BannerPremiumViewHolder.this.adapter.activity);
            }
        });
        //endregion
    }

    public final void loadBanner() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Keeps the banner's 1008:300 aspect ratio at the device width, using integer division;
        // for a width of 1080 px the height is 1080 * 300 / 1008 = 321 px.
        int height = width * 300 / 1008;

        Picasso.with(adapter.activity)
                .load(R.drawable.ic_lbk_banner)
                .resize(width, height)
                .config(Bitmap.Config.RGB_565)
                .into(imageTarget);
    }
}
