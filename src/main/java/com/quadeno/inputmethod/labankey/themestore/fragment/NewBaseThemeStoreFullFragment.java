/*
 * Shows a theme store group as three swipeable tabs of MixedThemeFragment, each built from the
 * same request URL, group id, section id and type string with trailing ints 1, 2 and 3.
 * newInstance stores the arguments in a Bundle. onCreateView reads them into fields before
 * constructing TabsAdapter, which passes them into the tab fragments, and then links the pager to
 * the tab indicator. The pager is published in a static field that all instances share.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.view.CustomViewPager;
import com.quadeno.inputmethod.labankey.themestore.view.TabPageIndicator;

public class NewBaseThemeStoreFullFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Shared across instances, so another instance's onCreateView may replace it; this is why
     * onDestroyView checks ownership before clearing it.
     */
    public static CustomViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private TabsAdapter adapter;

    String requestUrl;
    String groupId;
    String sectionId;
    String type;
    private int themeType;

    public static NewBaseThemeStoreFullFragment newInstance(String requestUrl, String groupId, String sectionId, String type, int themeType) {
        NewBaseThemeStoreFullFragment fragment = new NewBaseThemeStoreFullFragment();
        Bundle args = new Bundle();
        args.putString("key_requestUrl", requestUrl);
        args.putString("key_groupId", groupId);
        args.putString("key_sectionId", sectionId);
        // These keys ("key_Type", "theme_type") differ from the search fragment's and must match
        // the reads in onCreateView.
        args.putString("key_Type", type);
        args.putInt("theme_type", themeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clears the static pager only while it still holds this fragment's adapter, so destroying
        // an older instance does not null a newer instance's pager.
        if (viewPager != null && viewPager.getAdapter() == adapter) {
            viewPager = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_theme_store_base_layout, null);
        Bundle args = getArguments();
        // With no arguments the string fields stay null and themeType stays 0.
        if (args != null) {
            requestUrl = args.getString("key_requestUrl");
            groupId = args.getString("key_groupId");
            type = args.getString("key_Type");
            sectionId = args.getString("key_sectionId");
            themeType = args.getInt("theme_type");
        }
        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        // Must come after the argument reads, because the adapter constructor copies requestUrl,
        // groupId, sectionId and type into each tab fragment.
        adapter = new TabsAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        // With 3 tabs, a limit of 2 keeps every tab alive: from tab 0, tabs 1 and 2 are both
        // within 2 pages.
        viewPager.setOffscreenPageLimit(2);

        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public final void onPageSelected(int position) {

            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public final void onPageScrollStateChanged(int state) {

            }

        });

        return rootView;
    }

    /**
     * An inner class that reads the outer fragment's fields when constructed, so building it
     * before onCreateView has read the arguments would pass nulls to every tab.
     */
    public class TabsAdapter extends FragmentPagerAdapter {

        private String[] titles;
        private Fragment[] fragments;

        public TabsAdapter(FragmentManager fm, Context context) {
            super(fm);

            titles = new String[3];
            titles[0] = context.getResources().getString(R.string.new_theme_store_motiontheme_tab);//Motion theme
            titles[1] = context.getResources().getString(R.string.new_theme_store_staticheme_tab);//Static theme
            titles[2] = context.getResources().getString(R.string.new_theme_store_customtheme_tab);//Custom theme

            // Parallel to titles, so tab i pairs titles[i] with fragments[i] and getCount matches
            // the number of titles.
            fragments = new Fragment[titles.length];
            fragments[0] = MixedThemeFragment.newInstance(requestUrl, groupId, sectionId, type, 1);
            fragments[1] = MixedThemeFragment.newInstance(requestUrl, groupId, sectionId, type, 2);
            fragments[2] = MixedThemeFragment.newInstance(requestUrl, groupId, sectionId, type, 3);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Called only when the fragment manager holds no fragment for this position; after a
         * restore, the existing fragment is reused instead of this array entry.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageSelected(int position) {

    }
}
