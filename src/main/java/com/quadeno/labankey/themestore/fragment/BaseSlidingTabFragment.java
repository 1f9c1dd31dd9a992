/*
 * Hosts a ViewPager whose pages are the entries of the fragments list, with a SlidingTabLayout
 * bound to it for titles and tab taps. onCreate reads the arguments and then calls setupTabs to
 * fill the list. SlidingPagerAdapter reads that list on every call for the count, the page and the
 * title. Tapping a tab scrolls that page's fragment back to the top.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.view.slidingpager.SlidingTabLayout;

import java.util.ArrayList;

public class BaseSlidingTabFragment<FragmentItem extends LabanFragment> extends Fragment {
    protected ViewPager viewPager;
    protected SlidingTabLayout tabLayout;
    protected FragmentActivity activity;
    protected ArrayList<FragmentItem> fragments = new ArrayList<>();

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments setupTabs never runs, so the list stays empty and the pager shows no
        // pages.
        if (bundle != null) {
            readArguments(bundle);
            setupTabs(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sliding_tab, container, false);
        viewPager = view.findViewById(R.id.vp_slide);
        viewPager.setAdapter(new SlidingPagerAdapter(this, getChildFragmentManager()));
        // Keeps the views of up to four pages on each side of the current one attached instead of
        // destroying them when they scroll away.
        viewPager.setOffscreenPageLimit(4);

        tabLayout = view.findViewById(R.id.tl_type_theme);
        tabLayout.setViewPager(viewPager);
        // The tab index is used directly as an index into fragments. It matches the pager's page
        // index because getItem reads the same list.
        tabLayout.setOnTabClickListener(position -> {
            LabanFragment labanFragment = fragments.get(position);
            labanFragment.scrollToTop();
        });
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void readArguments(Bundle arguments) {

    }

    /** Fills `fragments` from the arguments, before the pager asks for them. */
    protected void setupTabs(Bundle arguments) {
    }

    public static class SlidingPagerAdapter extends FragmentPagerAdapter {
        final BaseSlidingTabFragment owner;

        public SlidingPagerAdapter(BaseSlidingTabFragment ward, FragmentManager fm) {
            // With this behavior only the current page reaches RESUMED and the others stop at
            // STARTED. A page's onResume therefore runs when it becomes current, which
            // BaseThemesFragment uses to refresh its rows.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            owner = ward;
        }

        @Override
        public final int getCount() {
            return owner.fragments.size();
        }

        @Override
        public final Fragment getItem(int position) {
            return (Fragment) owner.fragments.get(position);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // This is the title set through LabanFragment.setTitle, and it is null if setTitle was
            // never called.
            return ((LabanFragment) owner.fragments.get(position)).title;
        }
    }
}
