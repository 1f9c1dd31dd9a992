/*
 * Builds the theme store home feed as a two-column grid of mixed rows, with the store URL as its
 * request URL and page params that carry only a page number. parseItems turns each section of the
 * JSON "data" array into row objects: a banner header, a section title, and up to six themes. The
 * sixth theme becomes a "more" tile when the section holds more themes. Each row's type id drives
 * createViewHolder, the casts in bindViewHolder and the span lookup together, so a row type must
 * agree in all three. A scroll listener also tells MainActivity, when it hosts this page with the
 * all-themes tab selected, whether to show its settings.
 */
package com.quadeno.labankey.themestore.fragment;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.adapter.AutoScrollAdapter;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.EventBanner;
import com.quadeno.labankey.themestore.model.EventBase;
import com.quadeno.labankey.themestore.model.Group;
import com.quadeno.labankey.themestore.model.ItemInfo;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$MoreThemesViewHolder;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$ThemesViewHolder;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$TitleViewHolder;
import com.quadeno.inputmethod.labankey.themestore.view.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeStoreFragment extends BaseThemesFragment<ItemInfo> {
    /**
     * Kept in a field so the scroll listener can ask it for the first fully visible row.
     */
    GridLayoutManager layoutManager;

    /**
     * Holds the auto-scrolling banner pager plus four shortcut buttons; bindViewHolder gives the
     * pager a new adapter on each bind.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public static final int BANNER_TYPE = 0;
        WrapContentHeightViewPager bannerPager;
        final ThemeStoreFragment fragment;

        BannerViewHolder(ThemeStoreFragment fragment, View itemView) {
            super(itemView);
            this.fragment = fragment;
            bannerPager = itemView.findViewById(R.id.banner_pager);
            bannerPager.setPageMargin(16);
            bannerPager.setupScroller();
            bannerPager.setupPaging();
            bannerPager.setupTouchListener();
            // Each button passes its own index, 0 to 3, to BannerClickListener along with this
            // holder.
            itemView.findViewById(R.id.button_flower).setOnClickListener(new BannerClickListener(this, 0));
            itemView.findViewById(R.id.button_cloud).setOnClickListener(new BannerClickListener(this, 1));
            itemView.findViewById(R.id.button_milktea).setOnClickListener(new BannerClickListener(this, 2));
            itemView.findViewById(R.id.button_skyrim).setOnClickListener(new BannerClickListener(this, 3));
        }
    }

    /**
     * The 2 passed up must stay the view type that createViewHolder maps to TitleViewHolder, since
     * bindViewHolder casts that holder's item to this class.
     */
    static class TitleItemInfo extends ItemInfo {

        Group group;

        public TitleItemInfo(Group group) {
            super(2);
            this.group = group;
        }
    }

    /**
     * Carries the parsed banner list; its type 1 makes createViewHolder build a BannerViewHolder,
     * whose bind casts the item back to read banners.
     */
    static class HeaderItemInfo extends ItemInfo {

        ArrayList banners;

        public HeaderItemInfo(ArrayList banners) {
            super(1);
            this.banners = banners;
        }
    }

    static class ThemeItemInfo extends ItemInfo {

        DownloadableTheme theme;

        public ThemeItemInfo(DownloadableTheme theme) {
            super(3);
            this.theme = theme;
        }

        @Override
        public String getDisplayName() {
            return theme.getDisplayName();
        }
    }

    /**
     * Takes the place of a section's sixth theme when the section has more; bindMore receives both
     * the theme and its group.
     */
    static class ThemeMoreItemInfo extends ItemInfo {

        DownloadableTheme theme;
        Group group;

        public ThemeMoreItemInfo(DownloadableTheme theme, Group group) {
            super(4);
            this.theme = theme;
            this.group = group;
        }
    }

    public static class BannerAdapter extends AutoScrollAdapter<EventBanner> {

        BannerAdapter(FragmentActivity activity, ArrayList<EventBanner> banners) {
            super(activity, banners);
        }

        // Ignores clicks that come within one second of the previous one
        public static void logBannerClick(BannerAdapter adapter, EventBanner themeData) {
            // scrollTime holds the last accepted click: a click at 5,000 ms followed by one at
            // 5,600 ms drops the second, while one at 6,000 ms is accepted and becomes the new
            // mark.
            if (SystemClock.elapsedRealtime() - adapter.scrollTime >= 1000) {
                adapter.scrollTime = SystemClock.elapsedRealtime();
                EventBase.openEvent(adapter.activity, themeData, "Theme Store");
                CounterLogger.count(adapter.activity, "lbk_css");
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.theme_store_banner_adapter, container, false);
            ImageView bannerItem = view.findViewById(R.id.banner);

            // The pager index runs far past the list, so the modulo wraps it: with itemCount 4,
            // page 200 picks item 0 and page 201 picks item 1.
            EventBase bannerItemData = (EventBanner) items.get(position % itemCount);
            ImageUtils imageUtils = new ImageUtils(activity);
            // The image address comes from getBannerTitle, with a placeholder drawable set for the
            // view.
            imageUtils.loadUrl(bannerItemData.getBannerTitle());
            imageUtils.preferRgb565();
            imageUtils.setPlaceholder(R.drawable.bg_background_theme_store_big);
            imageUtils.into(bannerItem);
            bannerItem.setOnClickListener(new ThemeItemClickListener(8, this, bannerItemData));
            // The page view is added to the container here and returned as the key object for this
            // page.
            container.addView(view);
            return view;
        }
    }

    @Override
    public int getItemViewType(ItemInfo item) {
        return item.typeId;
    }

    @Override
    protected DiffUtil.ItemCallback<ItemInfo> createDiffCallback() {
        return ItemInfo.diffCallback;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
        // Cases 1 to 4 match the type ids of HeaderItemInfo, TitleItemInfo, ThemeItemInfo and
        // ThemeMoreItemInfo, in that order.
        switch (viewType) {
            case 1:
                return new BannerViewHolder(this, inflater.inflate(R.layout.theme_store_header, parent, false));
            case 2:
                return new ThemeStoreHolderUtils$TitleViewHolder(inflater.inflate(R.layout.theme_store_category_label, parent, false));
            case 3:
                return new ThemeStoreHolderUtils$ThemesViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.item_theme_simple, parent, false),
                        "Theme Store");
            case 4:
                return new ThemeStoreHolderUtils$MoreThemesViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.item_theme_simple, parent, false),
                        "Theme Store");
            default:
                return new BannerViewHolder(this, inflater.inflate(R.layout.theme_store_header, parent, false));
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder vh, ItemInfo info) {
        if (vh instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder)vh;
            ArrayList banners = ((HeaderItemInfo)info).banners;
            // A new adapter is made on every bind, so a recycled header holder always shows the
            // banners of the item it is bound to.
            BannerAdapter adapter = new BannerAdapter(bannerViewHolder.fragment.activity, banners);
            bannerViewHolder.bannerPager.setAdapter(adapter);
            // For 4 banners the jump below lands on page 200, which instantiateItem folds back to
            // banner 0.
            bannerViewHolder.bannerPager.startAutoScroll();
            // Start far from the first page so the banners can be scrolled both ways
            bannerViewHolder.bannerPager.setCurrentItem(banners.size() * 50, false);
        } else if (vh instanceof ThemeStoreHolderUtils$MoreThemesViewHolder) {
            // This branch comes before the plain theme branch, so a MoreThemesViewHolder that is
            // also a ThemesViewHolder is bound with bindMore, not bindTheme.
            ThemeStoreHolderUtils$MoreThemesViewHolder moreViewHolder = (ThemeStoreHolderUtils$MoreThemesViewHolder)vh;
            ThemeMoreItemInfo moreItemInfo = (ThemeMoreItemInfo)info;
            moreViewHolder.bindMore(moreItemInfo.theme, moreItemInfo.group, false);
        } else if (vh instanceof ThemeStoreHolderUtils$ThemesViewHolder) {
            ((ThemeStoreHolderUtils$ThemesViewHolder)vh).bindTheme(((ThemeItemInfo)info).theme, true);
        } else if (vh instanceof ThemeStoreHolderUtils$TitleViewHolder) {
            ((ThemeStoreHolderUtils$TitleViewHolder)vh).bind(((TitleItemInfo)info).group);
        }
    }

    @Override
    protected void setupLayoutManager() {
        layoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                if (adapter == null || position < 0) {
                    return -1;
                }
                final int itemViewType = adapter.getItemViewType(position);
                switch (itemViewType) {
                    // Types 0, 1 and 2 fill both columns, while theme and more tiles take one
                    // each; six tiles after a title therefore form three rows of two.
                    case 0:
                    case 1:
                    case 2:
                        return 2;

                    case 3:
                    case 4:
                        return 1;
                }
                return -1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only MainActivity shows settings beside the store (the old store activity hosts
                // this page too). first is -1 when no row is fully visible, so that case and a
                // fully visible row 0 both hide the settings.
                if (layoutManager != null && activity instanceof MainActivity && ((MainActivity)activity).isAllThemesTabSelected()) {
                    int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (first < 1) {
                        ((MainActivity)activity).onSettingsHidden();
                    } else {
                        ((MainActivity)activity).onSettingsVisible();
                    }
                }
            }
        });
    }

    @Override
    public HashMap getPageParams(int page) {
        // A new map is made on each call, unlike in ThemeListFragment, so each request carries
        // only the page number.
        HashMap map = new HashMap();
        map.put("page", String.valueOf(page));
        return map;
    }

    @Override
    public String getRequestUrl() {
        return StoreApi$ThemeStore.storeUrl;
    }

    @Override
    public ArrayList parseItems(JSONObject json) {
        ArrayList result = new ArrayList<>();
        // A response without total_page yields an empty list.
        if (json.has("total_page")) {
            try {
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    int type = item.getInt("type");
                    // The section name follows the app language: name_vi when it is Vietnamese,
                    // name_en otherwise.
                    String name = SettingsValues.isVietnameseLanguage(activity)
                            ? item.getString("name_vi")
                            : item.getString("name_en");
                    String sectionId = item.getString("id");
                    // The name, id and background keys are required: a missing one throws a
                    // JSONException, which ends the loop and keeps the rows already added.
                    item.getString("background");
                    Group group = new Group();
                    group.setId(sectionId);
                    group.setName(name);
                    group.setType(type);
                    if (item.has("count_themes"))
                        group.setThemeCount(item.getInt("count_themes"));
                    if (item.has("data-section-id"))
                        group.setSectionId(item.getString("data-section-id"));
                    if (item.has("thumbnail"))
                        item.getString("thumbnail");
                    // Only types 1, 3, 4 and 6 add rows; type 2 goes through parseCategories but
                    // adds none, and any other type is skipped.
                    switch (type) {
                        case 1:
                            result.add(new HeaderItemInfo(StoreApi$ThemeStore.parseEventBanners(activity, item)));
                            break;
                        case 2:
                            StoreApi$ThemeStore.parseCategories(activity, item);
                            break;
                        case 3:
                        case 4:
                        case 6:

                            result.add(new TitleItemInfo(group));

                            ArrayList<DownloadableTheme> themes = StoreApi.parseThemeList(item);
                            int allCount = 0;
                            if (item.has("count_themes")) {
                                allCount = item.getInt("count_themes");
                            }
                            // At most six tiles are added per section. With count_themes 20 and
                            // six themes, j 0 to 4 add ThemeItemInfo and j 5 adds a
                            // ThemeMoreItemInfo. With count_themes 6 and exactly six themes, all
                            // six are plain tiles, and with four themes the loop stops at four.
                            for (int j = 0; j < 6 && j < themes.size(); j++) {
                                if (j == 5 && (allCount > 6 || themes.size() > 6)) {
                                    result.add(new ThemeMoreItemInfo(themes.get(j), group));
                                } else {
                                    ThemeItemInfo themeItemInfo = new ThemeItemInfo(themes.get(j));
                                    result.add(themeItemInfo);
                                }

                            }
                            break;

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public final void refreshAllItems() {
        if (adapter == null) return;
        // The loop starts at 1, so position 0 is never refreshed; in a feed whose first section is
        // type 1, that row is the banner header.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            refreshItem(i);
        }
    }
}
