/*
 * Row holder for the banner carousel: it finds the wrap-content-height pager, lets neighbouring
 * pages draw into its padding and spaces pages 16 pixels apart, then runs the pager's own
 * scroller, page transformer and touch setup.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.autoplayvideo.AAH_CustomViewHolder;
import com.quadeno.inputmethod.labankey.themestore.view.WrapContentHeightViewPager;

class ViewHolderPager extends AAH_CustomViewHolder {

    final NewThemeStoreAdapter adapter;

    AutoScrollAdapter autoScrollAdapter;
    WrapContentHeightViewPager viewPager;

    public ViewHolderPager(NewThemeStoreAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;

        viewPager = (WrapContentHeightViewPager) view.findViewById(R.id.view_pager);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(16);

        viewPager.setupScroller();
        viewPager.setupPageTransformer();
        viewPager.setupTouchHandling();
    }
}
