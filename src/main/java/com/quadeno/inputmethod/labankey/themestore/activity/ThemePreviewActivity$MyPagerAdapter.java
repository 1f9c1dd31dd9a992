/*
 * Pager adapter that shows one page per preview image URL from the activity, inflating a theme
 * item layout for each page and loading the image into it. The page count is read from the
 * activity on every call, so it is zero while getPreviewImages returns null. A page also shows a
 * badge for paid themes and, when the activity has a video URL, a clickable region and a video
 * cover image.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;

public class ThemePreviewActivity$MyPagerAdapter extends PagerAdapter {
    final ThemePreviewActivity activity;
    LayoutInflater inflater;
    private int itemHeight;
    private int screenWidth;

    public ThemePreviewActivity$MyPagerAdapter(ThemePreviewActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Integer arithmetic keeps the 160:98 ratio; for example, a width of 1080 gives 1080 * 160
        // / 98 = 1763.
        this.itemHeight = this.screenWidth * 160 / 98;
    }

    @Override
    public int getCount() {
        return this.activity.getPreviewImages() != null?this.activity.getPreviewImages().length:0;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String imageUrl = this.activity.getPreviewImages()[position];
        // Inflated without a parent; the page is attached to the container only at the end of this
        // method.
        View view = this.inflater.inflate(R.layout.element_theme_item, null);
        ImageView iv = (ImageView)view.findViewById(R.id.image);
        View badgeView = view.findViewById(R.id.play);
        if(this.activity.themeInfo != null && this.activity.themeInfo.isPaid()) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        ImageUtils.with(this.activity.getApplicationContext()).load(imageUrl).placeholder(Integer.valueOf(R.drawable.theme_featured_item_bg)).centerCrop().into(iv);
        if(!TextUtils.isEmpty(this.activity.getVideoUrl())) {
            view.findViewById(R.id.click_region).setVisibility(View.VISIBLE);
            // Each page created while a video URL exists overwrites activity.videoCover, so the
            // field points at the thumbnail of the most recently created page.
            this.activity.videoCover = (ImageView)view.findViewById(R.id.thumb);
            ImageUtils.with(this.activity.getApplicationContext()).load(imageUrl).placeholder(Integer.valueOf(R.drawable.theme_featured_item_bg)).centerCrop().into(this.activity.videoCover);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of element_theme_item to be a FrameLayout.
        container.removeView((FrameLayout)object);
    }

    // Always POSITION_NONE so pages are recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(@NonNull Object object) {
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }
}
