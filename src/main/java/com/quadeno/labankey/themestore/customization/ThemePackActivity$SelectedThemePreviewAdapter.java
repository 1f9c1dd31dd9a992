/*
 * Pager adapter that shows one preview image for each theme in the activity's selectedThemes list,
 * for the pager in the save dialog. getCount reads that list directly, so the page count follows
 * whatever the selection is when the pager asks. Each page is a plain ImageView of the computed
 * preview size. Customized themes, and random packs without an archive, load from their preview
 * URI; the rest go through a ThemeImageLoader with its own retained cache.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.quadeno.inputmethod.labankey.utils.ImageCache$ImageCacheParams;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeImageLoader;

class ThemePackActivity$SelectedThemePreviewAdapter extends PagerAdapter {
    ThemePackActivity$SelectedThemePreviewAdapter(ThemePackActivity themePackActivity) {
        activity = themePackActivity;
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Width is 54% of the screen width, and height keeps a 480:300 ratio; on a 1080 px screen
        // that gives 583 x 364.
        itemWidth = (int)(dm.widthPixels * 0.54f);
        itemHeight = itemWidth * 300
                / 480;

        imageLoader = new ThemeImageLoader(themePackActivity, itemWidth, itemHeight);

        // maxMemory is converted to KB, and the cache gets an eighth of it, capped at 10 * 1024; a
        // 256 MB heap gives 262144 / 8 = 32768, so the cap of 10240 applies.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final ImageCache$ImageCacheParams cacheParams = new ImageCache$ImageCacheParams();
        cacheParams.maxSize = Math.min(10 * 1024, memClass / 8);

        imageLoader.initRetainedCache(themePackActivity.getSupportFragmentManager(),
                cacheParams);
    }

    final ThemePackActivity activity;
    ThemeImageLoader imageLoader;
    int itemWidth;
    int itemHeight;

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return activity.selectedThemes.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ImageView icon = new ImageView(activity);
        icon.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        container.addView(icon);

        ThemeInfo themeInfo = (ThemeInfo) activity.selectedThemes.get(position);
        if (themeInfo.isCustomization() || (themeInfo.isRandomPack() && !themeInfo.hasArchivePath())) {
            ImageUtils imageUtils = new ImageUtils(activity);
            imageUtils.loadUri(Uri.parse((themeInfo).previewPath));
            imageUtils.setOverride(itemWidth, itemHeight);
            imageUtils.dontTransform();
            imageUtils.into(icon);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            imageLoader.loadImage(themeInfo, icon);
        }
        return icon;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are the ImageViews themselves, so identity comparison matches the object that
        // instantiateItem returned.
        return view == object;
    }
}
