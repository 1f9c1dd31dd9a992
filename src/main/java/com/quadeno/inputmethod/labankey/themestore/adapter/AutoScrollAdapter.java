/*
 * Supplies the pages of a banner carousel: each page is inflated from a layout, filled by Picasso
 * with the banner at that position, and opens that banner on tap while logging a count. The banner
 * list and activity are read through the pager holder's store adapter, so the page count follows
 * the current list.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.model.EventBanner;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class AutoScrollAdapter extends PagerAdapter {
    private int height;
    private int width;
    private LayoutInflater inflater;
    final ViewHolderPager pager;

    public AutoScrollAdapter(ViewHolderPager pager) {
        super();
        this.pager = pager;

        inflater = LayoutInflater.from(pager.adapter.activity);

        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        width = displayWidth;
        // Keeps a fixed aspect ratio using integer division; a 1080-pixel-wide display gives 1080
        // * 446 / 1046 = 460 pixels high.
        height = (displayWidth * 446) / 1046;
    }

    @Override
    public int getCount() {
        return pager.adapter.banners.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return v == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.banner_layout_f, container, false);

        ImageView bannerImage = (ImageView) view.findViewById(R.id.img_banner);

        final EventBanner banner = pager.adapter.banners.get(position);
        String bannerUrl = banner.getImageUrl();

        // The image is scaled to fit inside width by height, the placeholder shows until it loads,
        // and RGB_565 decoding uses two bytes per pixel with no alpha.
        Picasso.with(pager.adapter.activity).load(bannerUrl).resize(width, height).placeholder(R.drawable.gold).config(Bitmap.Config.RGB_565).centerInside().into(bannerImage);

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBanner.open(pager.adapter.activity, banner);
                CounterLogger.logCount(pager.adapter.activity, "lbk_css");
            }

        });

        // The pager does not attach pages itself, so each is added here and removed in
        // destroyItem.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
