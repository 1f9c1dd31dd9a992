/*
 * Base PagerAdapter for a list of items that reports 100 pages per item, so a pager can keep
 * moving forward through repeats of the list.
 */
package com.quadeno.labankey.themestore.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class AutoScrollAdapter<T> extends PagerAdapter {
    protected ArrayList items;
    protected int itemCount;
    protected Activity activity;
    protected LayoutInflater inflater;
    protected long scrollTime = 0;

    public AutoScrollAdapter(FragmentActivity activity, ArrayList list) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

        int itemWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int itemHeight = itemWidth * 446 / 1046;

        // A null list is treated as empty, which makes getCount return 0; itemCount is read once
        // here, so later changes to items don't change the page count.
        items = (list != null) ? list : new ArrayList();
        itemCount = items.size();
    }

    @Override
    public int getCount() {
        // For example, 5 items give 500 pages.
        return itemCount * 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is its own view.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
