/*
 * Feeds a ViewPager one page per preview image URL of a theme, each page showing the image over a
 * placeholder and a badge when the theme is paid. The URL array is resolved lazily on first use
 * and cached, and both getCount and instantiateItem read it, so page count and page indices stay
 * in step.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;

    public class ThemeDetailFragment$ThemePreviewAdapter extends PagerAdapter
    {
        private Context context;
        private LayoutInflater inflater;
        private DownloadableTheme theme;
        /**
         * Null until getPreviewUrls first resolves it, then reused for every later call.
         */
        private String[] previewUrls;

        public ThemeDetailFragment$ThemePreviewAdapter(FragmentActivity context, DownloadableTheme theme)
        {
            super();

            this.context = context;
            this.theme = theme;
            this.inflater = LayoutInflater.from(this.context);
        }

        protected final String[] getPreviewUrls()
        {
            // Resolved once: a LabanThemeInfo yields its screenshots array, a SharedThemeInfo a
            // single page from its download URL, and any other theme, including null, zero pages.
            if(previewUrls == null)
            {
                if(theme instanceof LabanThemeInfo) {
                    previewUrls = ((LabanThemeInfo)theme).screenshots;
                } else if(theme instanceof SharedThemeInfo) {
                    previewUrls = new String[]{theme.downloadUrl};
                } else {
                    previewUrls = new String[0];
                }
            }

            return previewUrls;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // The object must be the view returned by instantiateItem, and the cast throws unless
            // that layout's root is a FrameLayout.
            container.removeView((FrameLayout) object);
        }

        @Override
        public final int getCount()
        {
            return getPreviewUrls() != null ? getPreviewUrls().length : 0;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            String url = getPreviewUrls()[position];

            // Inflated with no parent and attached by addView below; the returned view is the key
            // that isViewFromObject compares and destroyItem removes.
            View view = inflater.inflate(R.layout.layout_preview_theme, null);

            ImageView preview = (ImageView)view.findViewById(R.id.imgThemePreview);
            View paidBadge = view.findViewById(R.id.imgPaidThemeBadge);

            if(theme != null && theme.isPaid())
            {
                paidBadge.setVisibility(View.VISIBLE);
            } else {
                paidBadge.setVisibility(View.GONE);
            }

            ImageUtils imageUtils = new ImageUtils(context);
            imageUtils.loadUrl(url);
            imageUtils.preferRgb565();
            imageUtils.setPlaceholder(R.drawable.default_theme);
            imageUtils.into(preview);

            container.addView(view);

            return view;
        }

        @Override
        public final int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }
