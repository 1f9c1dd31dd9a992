/*
 * Builds the theme store's vertical list, where each entry of groups becomes one row whose view
 * type is that group's getCount() value, picking a banner carousel, a Laban or shared horizontal
 * theme strip, or a "make a theme" entry. Callers hand in groups, banners, themesByTitle,
 * billingHelper and the outer RecyclerView through the setters and fields before rows are created
 * and bound. Theme strips fetch their themes from themesByTitle by group title, and the banner row
 * builds its auto-scrolling pager from banners on its first bind. setGroups remembers the first
 * group as a header that updateForOrientation removes in landscape and puts back in portrait.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quadeno.customviews.NewRobotoTextView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.customization.CustomizationActivity;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeFullActivity;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.EventBanner;
import com.quadeno.inputmethod.labankey.themestore.model.Group;
import com.quadeno.inputmethod.labankey.themestore.view.CirclePageIndicator;
import com.quadeno.inputmethod.labankey.themestore.view.WrapContentHeightViewPager;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeStoreAdapter extends BaseThemeAdapter {

    /**
     * These values are compared against Group.getCount() in getItemViewType, so the server-side
     * count of each group decides its row layout.
     */
    public final static int TYPE_BANNER = 1;
    public final static int TYPE_LABAN = 2;
    public final static int TYPE_SOCIAL = 3;
    public final static int TYPE_MADE = 4;
    /**
     * Read only when a ThemesViewHolder is constructed, so it must be assigned before the list
     * creates its strips; strips built earlier keep the old value.
     */
    public BillingHelper billingHelper;
    Activity activity;
    ArrayList<Group> groups;
    ArrayList<EventBanner> banners;
    /**
     * Keyed by group title; a title missing from the map gives null to the strip's setThemes.
     */
    private HashMap<String, ArrayList<? extends DownloadableTheme>> themesByTitle;
    private Group headerGroup;
    /**
     * The outer list; the strips' scroll listener dereferences it, so setRecyclerView must be
     * called before any strip is scrolled.
     */
    RecyclerView recyclerView;

    public ThemeStoreAdapter(Activity activity) {
        this.activity = activity;
    }

    public final void setThemesByTitle(HashMap<String, ArrayList<? extends DownloadableTheme>>
                                               themesByTitle) {
        this.themesByTitle = themesByTitle;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The list is kept by reference and later edited by updateForOrientation; an empty list throws
     * on get(0).
     */
    public final void setGroups(ArrayList<Group> groups) {
        this.groups = groups;
        headerGroup = groups.get(0);
    }

    public final HashMap<String, ArrayList<? extends DownloadableTheme>> getThemesByTitle() {
        return this.themesByTitle;
    }

    public final void setBanners(ArrayList<EventBanner> banners) {
        this.banners = banners;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside the four constants falls through the switch and null is returned.
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case TYPE_BANNER:
                View bannerView = inflater.inflate(R.layout.store_banner_pager, parent, false);
                viewHolder = new ViewHolderPager(bannerView);
                break;
            case TYPE_LABAN:
                // Laban and social rows share one layout and differ only in the inner adapter
                // type.
                View therLabanHolderView = inflater.inflate(R.layout.store_themes_store, parent, false);
                viewHolder = new ThemesViewHolder(therLabanHolderView, new LabanThemeAdapter(activity));
                break;
            case TYPE_SOCIAL:
                View ther = inflater.inflate(R.layout.store_themes_store, parent, false);
                viewHolder = new ThemesViewHolder(ther, new SharedThemeAdapter(activity));
                break;
            case TYPE_MADE:
                View make = inflater.inflate(R.layout.store_make_theme_store, parent, false);
                viewHolder = new MakeThemesViewHolder(make);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_BANNER:
                ViewHolderPager pager = (ViewHolderPager) holder;
                // The pager adapter is built at most once per holder, and only once banners is
                // non-empty, so rebinding does not restart the carousel; a bind with no banners
                // leaves it for a later bind to create.
                if (pager.scrollAdapter == null && pager.adapter.banners != null && pager.adapter
                        .banners.size() > 0) {
                    pager.scrollAdapter = pager.new AutoScrollAdapter();
                    pager.pager.setAdapter(pager.scrollAdapter);
                    pager.indicator.setViewPager(pager.pager);
                    pager.pager.startAutoScroll();
                }
                break;
            case TYPE_LABAN:
                Group groupLaban = groups.get(position);
                String title = groupLaban.getTitle();
                ThemesViewHolder laban = ((ThemesViewHolder) holder);
                laban.titleView.setText(title);
                laban.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemeFullActivity.startLabanThemes(activity, groups.get(position).getId(), title,
                                StoreApi.ThemeStore.STORE_SECTION_URL);
                    }
                });
                // Each rebind replaces the recycled strip's themes with the ones listed under this
                // row's title.
                laban.themeAdapter.setThemes(themesByTitle.get(title));
                break;
            case TYPE_SOCIAL:
                Group groupSocial = groups.get(position);
                String socialTitle = groupSocial.getTitle();
                ThemesViewHolder ther = ((ThemesViewHolder) holder);
                // Styling is set in both branches because holders are recycled: a holder first
                // bound at position 0 would otherwise keep the social background and white text at
                // other positions.
                if (position == 0) {
                    ther.container.setBackgroundResource(R.drawable.bg_background_social);
                    ther.titleView.setTextColor(activity.getResources().getColor(android.R.color.white));
                    ther.actionView.setTextColor(activity.getResources().getColor(android.R.color.white));
                } else {
                    ther.container.setBackgroundResource(0);
                    ther.titleView.setTextColor(activity.getResources().getColor(android.R.color.black));
                    ther.actionView.setTextColor(activity.getResources().getColor(android.R.color.black));
                }
                ther.titleView.setText(socialTitle);
                ther.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemeFullActivity.startSharedThemes(activity, groups.get(position).getId(), socialTitle, StoreApi.ThemeStore.SOCIAL_SECTION_URL);
                    }
                });
                ther.themeAdapter.setThemes(themesByTitle.get(socialTitle));
                break;
            case TYPE_MADE:
                MakeThemesViewHolder madeTher = ((MakeThemesViewHolder) holder);
                madeTher.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh default customization with customId -1 is opened; its result
                        // returns to the activity with request code 9001.
                        CustomizationInfo info = new CustomizationInfo().resetToDefaults(activity);
                        info.customId = -1;
                        CustomizationActivity.startForResult(activity, info, 9001);
                    }
                });
                break;
            default:
                break;
        }
    }

    // The header group (banner pager) is shown in portrait only
    public final void updateForOrientation(Configuration newConfig) {
        // Landscape drops the header; portrait reinserts it at index 0 only when absent, so
        // repeated portrait calls never duplicate it. Any other orientation leaves groups as is
        // but still refreshes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            groups.remove(headerGroup);
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                && groups.indexOf(headerGroup) == -1)
            groups.add(0, headerGroup);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the group's count means getCount() must equal one of the TYPE_ constants for a
        // row to be created.
        return groups.get(position).getCount();
    }

    /**
     * Holds the banner carousel; its AutoScrollAdapter reads banners from the enclosing adapter
     * through the adapter field.
     */
    class ViewHolderPager extends RecyclerView.ViewHolder {
        final ThemeStoreAdapter adapter;
        WrapContentHeightViewPager pager;
        CirclePageIndicator indicator;
        AutoScrollAdapter scrollAdapter;

        public ViewHolderPager(View view) {
            super(view);
            this.adapter = ThemeStoreAdapter.this;
            pager = ((WrapContentHeightViewPager) view.findViewById(R.id.viewpager));
            indicator = ((CirclePageIndicator) view.findViewById(R.id.indicator));
            // Pager behaviour is configured once here, before onBindViewHolder attaches an adapter
            // and starts auto-scroll.
            pager.setInterval(5000L);
            pager.setLooping(true);
            pager.setScrollDurationFactor(2.0);
        }

        class AutoScrollAdapter extends PagerAdapter {
            private LayoutInflater inflater;
            private int screenWidth;
            private int bannerHeight;
            final ViewHolderPager holder;

            public AutoScrollAdapter() {
                holder = ViewHolderPager.this;
                inflater = LayoutInflater.from(holder.adapter.activity);
                screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                // Height keeps a 1046:446 width-to-height ratio using integer division; for a 1080
                // px screen, 1080 * 446 = 481680 and / 1046 gives 460 px.
                bannerHeight = screenWidth * 446 / 1046;
            }

            @Override
            public final int getCount() {
                // Reads the live banners list, so replacing banners after the pager is built
                // changes the count the pager sees on its next refresh.
                return holder.adapter.banners.size();
            }

            @Override
            public final boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its own inflated view, which instantiateItem returns.
                return view == object;
            }

            @Override
            public final Object instantiateItem(ViewGroup container, int position) {
                View imageLayout = inflater.inflate(R.layout.store_pager_banner, container, false);
                ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
                final EventBanner banner = holder.adapter.banners.get(position);
                String imageUrl = banner.getImageUrl();
                // The banner image is fetched by URL and resized to the full screen width by
                // bannerHeight before being placed in the page's ImageView.
                Picasso.with(holder.adapter.activity).load(imageUrl).resize(screenWidth, bannerHeight).a(R.drawable.default_themestore)
                        .c().into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBanner.openBanner(holder.adapter.activity, banner);
                        // Each banner tap opens it and also increments the "lbk_css" counter.
                        CounterLogger.count(holder.adapter.activity, "lbk_css");
                    }
                });
                // The page must be added to the container here, since the pager only receives the
                // returned key object.
                container.addView(imageLayout);
                return imageLayout;
            }

            @Override
            public final void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added and returned as the key.
                container.removeView((View) object);
            }
        }
    }

    public class MakeThemesViewHolder extends RecyclerView.ViewHolder {
        /**
         * Tapping this label is wired in onBindViewHolder to open the customization screen.
         */
        NewRobotoTextView label;

        public MakeThemesViewHolder(View itemView) {
            super(itemView);
            label = (NewRobotoTextView) itemView.findViewById(R.id.label);
        }
    }

    public class ThemesViewHolder extends RecyclerView.ViewHolder {
        final ThemeStoreAdapter adapter;
        /**
         * The inner adapter passed in at creation; onBindViewHolder swaps its theme list on every
         * rebind.
         */
        ThemeAdapter themeAdapter;
        LinearLayout container;
        TextView titleView;
        TextView actionView;

        private RecyclerView themeList;

        public ThemesViewHolder(View itemView, ThemeAdapter adapter) {
            super(itemView);
            this.adapter = ThemeStoreAdapter.this;

            container = ((LinearLayout) itemView.findViewById(R.id.container));
            titleView = ((TextView) itemView.findViewById(R.id.title));
            actionView = ((TextView) itemView.findViewById(R.id.action));
            themeList = ((RecyclerView) itemView.findViewById(R.id.list_theme));
            // The strip's height does not depend on its contents, letting the inner list skip
            // relayout when items change.
            themeList.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(ThemeStoreAdapter.this.activity,
                    LinearLayoutManager.HORIZONTAL, false);
            themeList.setLayoutManager(layoutManager);
            themeList.setAdapter(adapter);

            // Copies the current billingHelper into the inner adapter once; later changes to the
            // field do not reach it.
            adapter.setBillingHelper(ThemeStoreAdapter.this.billingHelper);
            themeAdapter = adapter;

            // Fires on every scroll state change of the strip, including the return to idle, so
            // the outer list is asked each time not to intercept touches.
            themeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Keep the outer list from taking over the horizontal scroll
                    ThemeStoreAdapter.this.recyclerView.requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }
}
