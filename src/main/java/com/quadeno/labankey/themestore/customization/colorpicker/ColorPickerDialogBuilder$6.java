/*
 * Serves the pager's own child views as its pages and names the first two pages, the color tab and
 * the sliders tab, from string resources. Any later position falls back to the default title.
 */
package com.quadeno.labankey.themestore.customization.colorpicker;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.R;

class ColorPickerDialogBuilder$6 extends PagerAdapter {
        final ColorPickerDialogBuilder builder;
        final ViewPager pager;

        ColorPickerDialogBuilder$6(ColorPickerDialogBuilder builder, ViewPager pager) {
            this.builder = builder;
            this.pager = pager;
        }

        @Override
        public int getCount() {
            // Read from the pager's children on each call, so adding or removing a child view
            // changes what getCount reports.
            return pager.getChildCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The pages are the views themselves, so the match is by identity.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return pager.getChildAt(position);
        }

        /**
         * Left empty because the child views belong to the pager and are reused, not recreated.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Do nothing
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return builder.context.getString(R.string.the_store_color_picker_color_tab);
            } else if (position == 1) {
                return builder.context.getString(R.string.the_store_color_picker_sliders_tab);
            } else {
                return super.getPageTitle(position);
            }
        }
    }
