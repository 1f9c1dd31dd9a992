/*
 * Pager adapter for the save dialog, showing one preview image per selected theme. It reads
 * selectedThemes from the host activity on every count and page request. Most themes load through
 * a ThemeImageLoader with its own memory cache, while custom themes and non-bundled theme packs
 * load from their previewUri through ImageUtils.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.quadeno.bitmaputils.ImageCache;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeImageLoader;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;

class ThemePackActivity$SelectedThemePreviewAdapter extends PagerAdapter {
    /**
     * Width is 54% of the screen width; e.g. 1080 pixels gives 583.
     */
    int thumbnailWidth = (int)(0.54F * (float)Resources.getSystem().getDisplayMetrics().widthPixels);
    int thumbnailHeight;
    ThemeImageLoader imageLoader;
    final ThemePackActivity host;

    ThemePackActivity$SelectedThemePreviewAdapter(ThemePackActivity host) {
        this.host = host;
        // Height keeps a 480:300 ratio, so 583 wide gives 583*300/480 = 364.
        this.thumbnailHeight = this.thumbnailWidth * 300 / 480;
        this.imageLoader = new ThemeImageLoader(host, this.thumbnailWidth, this.thumbnailHeight);
        int memClass = (int)(Runtime.getRuntime().maxMemory() / 1024L);
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams();
        // Memory cache size is an eighth of the max heap in kilobytes, capped at 10240; e.g. a 256
        // MB heap gives 262144/8 = 32768, which is capped to 10240.
        params.memCacheSize = Math.min(10240, memClass / 8);
        this.imageLoader.addImageCache(host.getSupportFragmentManager(), params);
    }

    public int getCount() {
        return this.host.selectedThemes.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(this.host);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(this.thumbnailWidth, this.thumbnailHeight));
        container.addView(imageView);
        ThemeInfo themeInfo = this.host.selectedThemes.get(position);
        // Same rule as ThemeAdapter: custom themes and theme packs that are not bundled load their
        // preview from previewUri with CENTER_INSIDE scaling, and all others go through the image
        // loader.
        if (!themeInfo.isCustom() && (!themeInfo.isThemePack() || themeInfo.isBundled())) {
            this.imageLoader.loadImage(themeInfo, imageView);
        } else {
            ImageUtils.with(this.host).load(Uri.parse(themeInfo.previewUri)).resize(this.thumbnailWidth, this.thumbnailHeight).centerInside().into(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        return imageView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * instantiateItem returns the ImageView itself as the page key, so an identity comparison is
     * enough.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
