/*
 * Shows search results for a keyword as four swipeable tabs. Each tab is a
 * SearchMixedThemeFragment built from the same request URL, search type and keyword, with a
 * different trailing int. newInstance packs the arguments into a Bundle. onCreateView unpacks them
 * into fields, sets the group name as the activity title, and then builds TabsAdapter, whose
 * constructor reads those fields, so the unpacking must come first. The pager is published in a
 * static field and cleared when the view is destroyed.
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

public class NewBaseSearchFullFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private TabPageIndicator tabIndicator;
    private TabsAdapter adapter;
    /**
     * Static, so one reference is shared by every instance: the latest onCreateView overwrites it,
     * and onDestroyView of any instance clears it.
     */
    public static CustomViewPager viewPager;

    String groupName;
    String requestUrl;
    String searchType;
    String keyword;
    int themeType;

    public NewBaseSearchFullFragment() {

    }

    /**
     * The Bundle keys here must match the ones read back in onCreateView; arguments survive
     * fragment recreation, which plain fields would not.
     */
    public static NewBaseSearchFullFragment newInstance(String searchType, String groupName, String requestUrl, String keyword, int themeType) {
        NewBaseSearchFullFragment fragment = new NewBaseSearchFullFragment();
        Bundle args = new Bundle();
        args.putString("key_requestUrl", requestUrl);
        args.putString("key_searchType", searchType);
        args.putString("key_groupName", groupName);
        args.putString("key_keyword", keyword);
        args.putInt("key_themeType", themeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_theme_store_base_layout, null);
        Bundle args = getArguments();
        // Without arguments the fields stay null (themeType stays 0), and the tab fragments are
        // then built with null request data.
        if (args != null) {
            groupName = args.getString("key_groupName");
            getActivity().setTitle(groupName);
            requestUrl = args.getString("key_requestUrl");
            searchType = args.getString("key_searchType");
            keyword = args.getString("key_keyword");
            themeType = args.getInt("key_themeType");
        }

        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle. This
        // must follow the argument reads above, because the adapter constructor passes requestUrl,
        // searchType and keyword into the tab fragments.
        adapter = new TabsAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps up to 3 pages on each side of the current one, so with 4 tabs every
        // created tab stays loaded: from tab 0, tabs 1 to 3 are all in range.
        viewPager.setOffscreenPageLimit(3);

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
     * A non-static inner class, so it reads the enclosing fragment's fields at construction time.
     * titles and fragments are parallel arrays of equal length, and index i gives tab i.
     */
    public class TabsAdapter extends FragmentPagerAdapter {

        private String[] titles;
        private Fragment[] fragments;

        public TabsAdapter(FragmentManager fm, Context context) {
            super(fm);

            titles = new String[4];
            titles[0] = context.getResources().getString(R.string.new_theme_store_mixedtheme_tab);//Mixed theme
            titles[1] = context.getResources().getString(R.string.new_theme_store_motiontheme_tab);//Motion theme
            titles[2] = context.getResources().getString(R.string.new_theme_store_staticheme_tab);//Static theme
            titles[3] = context.getResources().getString(R.string.new_theme_store_customtheme_tab);//Custom theme

            // Sized from titles so that getCount and getPageTitle cover the same positions; the
            // four tabs differ only in the last argument.
            fragments = new Fragment[titles.length];
            fragments[0] = SearchMixedThemeFragment.newInstance(requestUrl, searchType, keyword, 6);
            fragments[1] = SearchMixedThemeFragment.newInstance(requestUrl, searchType, keyword, 1);
            fragments[2] = SearchMixedThemeFragment.newInstance(requestUrl, searchType, keyword, 2);
            fragments[3] = SearchMixedThemeFragment.newInstance(requestUrl, searchType, keyword, 3);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager has no fragment for that
         * position, so after a restore the restored fragment is shown instead of this array entry.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static reference so the destroyed view's pager is not kept reachable.
        viewPager = null;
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
