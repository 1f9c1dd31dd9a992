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

/**
 * Browses a theme group as three tabs. Each tab is a MixedThemeFragment with the same url, group,
 * section and type, and only the final int differs (1, 2, 3).
 */
public class NewBaseThemeStoreFullFragment extends Fragment implements ViewPager.OnPageChangeListener {

    public static CustomViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private NewBaseThemeStoreFullFragment$TabsAdapter adapter;

    String requestUrl;
    String groupId;
    String sectionId;
    String type;
    private int themeType;

    /**
     * The keys written here, including "key_Type" and "theme_type", must match the keys read in
     * onCreateView.
     */
    public static NewBaseThemeStoreFullFragment newInstance(String requestUrl, String groupId, String sectionId, String type, int themeType) {
        NewBaseThemeStoreFullFragment fragment = new NewBaseThemeStoreFullFragment();
        Bundle args = new Bundle();
        args.putString("key_requestUrl", requestUrl);
        args.putString("key_groupId", groupId);
        args.putString("key_sectionId", sectionId);
        args.putString("key_Type", type);
        args.putInt("theme_type", themeType);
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
        // Without arguments the fields stay null and 0, and the tabs are built from those values.
        if (args != null) {
            requestUrl = args.getString("key_requestUrl");
            groupId = args.getString("key_groupId");
            type = args.getString("key_Type");
            sectionId = args.getString("key_sectionId");
            themeType = args.getInt("theme_type");
        }
        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        // Must follow the argument reads, because the adapter constructor copies requestUrl,
        // groupId, sectionId and type from this instance.
        adapter = new NewBaseThemeStoreFullFragment$TabsAdapter(this, getActivity().getSupportFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps all of them alive from any tab.
        viewPager.setOffscreenPageLimit(2);

        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public final void onPageSelected(int i) {

            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public final void onPageScrollStateChanged(int i) {

            }

        });

        return rootView;
    }


    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int i) {

    }

    @Override
    public final void onPageSelected(int i) {

    }
}
