/*
 * Builds the home screen's tab headers for SlidingTabLayout by inflating home_tab_title and
 * filling its title and icon by position, and passes tab clicks back to MainActivity.
 */
package com.quadeno.labankey;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.labankey.view.slidingpager.SlidingTabLayout;
import com.quadeno.labankey.view.slidingpager.SlidingTabStrip;

final public class MainTabProvider implements SlidingTabLayout.TabProvider, SlidingTabLayout.OnTabClickListener {
    public final MainActivity mActivity;

    public MainTabProvider(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public View createTabView(SlidingTabStrip container, int dragPosition) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View v = inflater.inflate(R.layout.home_tab_title, container, false);
        TextView textView = v.findViewById(R.id.tab_title);
        ImageView imageView = v.findViewById(R.id.tab_icon);
        // Only positions 0 and 1 are filled; any other position returns the inflated view with the
        // layout's own text and icon.
        switch(dragPosition) {
            case 0:
                textView.setText(R.string.themes);
                imageView.setImageResource(R.drawable.drawable_setting);
                break;
            case 1:
                textView.setText(R.string.store);
                imageView.setImageResource(R.drawable.drawable_store);
                break;
        }
        return v;
    }

    @Override
    public void onTabClick(int position) {
        // The activity is passed in explicitly because onTabReselected is a static method of
        // MainActivity.
        MainActivity.onTabReselected(mActivity, position);
    }
}
