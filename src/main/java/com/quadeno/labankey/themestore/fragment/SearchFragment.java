/*
 * Shows theme-store search results in a two-column grid, using BaseThemesFragment's request, parse
 * and bind cycle. search() puts the keyword and fixed type and sort values into the shared params
 * map and calls refresh(). getPageParams() adds the page number to that same map. parseItems()
 * turns each JSON result group into a title row followed by up to six theme cells, the sixth of
 * which is a "more" cell. Each item's typeId picks both its view holder and its span size, so
 * titles and the not-found row fill the width and theme cells take one column. openSearchResult()
 * opens ThemeSectionActivity for a result group.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.StoreApi$CustomTheme;
import com.quadeno.labankey.themestore.activity.ThemeSectionActivity;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.ItemInfo;
import com.quadeno.labankey.themestore.model.SearchResultType;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$MoreThemesViewHolder;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$ThemesViewHolder;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$TitleViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseThemesFragment<ItemInfo> {
    /**
     * View-type ids stored in each ItemInfo.typeId. They are read by getItemViewType(),
     * createViewHolder(), bindViewHolder() and SpanSizeLookup, so all four must stay in step.
     */
    static final int TYPE_TITLE = 1;
    static final int TYPE_THEME = 2;
    static final int TYPE_THEME_MORE = 3;
    static final int TYPE_NO_RESULT = 4;

    /**
     * Fixed values sent as the "type" and "sort" request parameters on every search.
     */
    private static final String SEARCH_TYPE = "0";
    private static final String SEARCH_SORT = "1";

    /**
     * One map is reused for every request. keyword, type and sort stay in it between pages, and
     * only "page" is overwritten each time.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String keyword = "";
    /**
     * Stays false until search() is first called. hasMore() returns it, and nothing in this class
     * sets it back to false.
     */
    private boolean searching = false;

    @Override
    protected void setupLayoutManager() {
        // Two spans per row. SpanSizeLookup lets titles and the not-found row take both spans,
        // while each theme takes one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        gridLayoutManager.setSpanSizeLookup(new SpanSizeLookup(this));
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public ArrayList parseItems(JSONObject response) {
        ArrayList<ItemInfo> items= new ArrayList<>();

        // Only a type 2 or 3 group clears this flag, even when that group turns out to have no
        // themes. Sections alone leave it true.
        boolean showNoResultText = true;
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject object = jsonArray.getJSONObject(i);
                SearchResultType type = new SearchResultType();
                int ty = object.getInt("type");
                type.setType(ty);
                type.setName("");
                String name = "";
                switch (ty) {
                    case 2:
                    case 3: {
                        showNoResultText = false;
                        if (SettingsValues.isVietnameseLanguage(activity)) {
                            name = object.getString("name_vi");
                        } else {
                            name = object.getString("name_en");
                        }
                        type.setId(String.valueOf(ty));
                        // The value is not kept. A missing or non-integer "data_type" still throws
                        // JSONException, which ends the whole loop.
                        object.getInt("data_type");
                        ArrayList<DownloadableTheme> themeList = new ArrayList<>();

                        // Type 2 hands the whole group object to parseStoreThemes. Type 3 parses
                        // each entry of "data" as a shared theme.
                        if (ty == 2) {
                            themeList = StoreApi$ThemeStore.parseStoreThemes(object);
                        } else {
                            try {
                                JSONArray data = object.getJSONArray("data");
                                int count = data.length();
                                for (int k = 0; k < count; ++k) {
                                    themeList.add(StoreApi$CustomTheme.parseSharedTheme(data.getJSONObject(k)));
                                }
                            } catch (Exception ex) {
                                // When one shared theme fails to parse, the themes already added
                                // are still used and later entries are skipped.
                                ex.printStackTrace();
                            }
                        }

                        // A title is only added when the group has at least one theme, so empty
                        // groups leave no header.
                        if (themeList.size() > 0) {
                            items.add(new SearchTitleInfo(type, name));
                        }
                        // Caps each group at six cells. With 8 themes, j=0..4 add five
                        // SearchThemeInfo, j=5 adds a SearchThemeMoreInfo, and themes 7 and 8 are
                        // dropped. With 5 themes there is no "more" cell at all.
                        for (int j = 0; j < themeList.size() && j < 6; ++j) {
                            if (j == 5) {
                                items.add(new SearchThemeMoreInfo(type, themeList.get(j), name));

                            }
                            else items.add(new SearchThemeInfo(TYPE_THEME, type, themeList.get(j)));
                        }
                        break;
                    }
                    case 4:
                    case 5:
                        // Section groups keep their name, section type and optional section id
                        // inside the nested "data" object.
                        JSONObject dataObject = object.getJSONObject("data");
                        if (SettingsValues.isVietnameseLanguage(activity)) {
                            name = dataObject.getString("name_vi");
                        } else {
                            name = dataObject.getString("name_en");
                        }
                        int sectionType = dataObject.getInt("type");
                        if (dataObject.has("data-section-id")) {
                            type.setSectionId(dataObject.getString("data-section-id"));
                        }

                        type.setSectionType(sectionType);
                        // The id is the section type as a string. For example, section type 4
                        // gives id "4".
                        type.setId(String.valueOf(sectionType));
                        // Only section types 3, 4 and 6 produce rows, and they use the same
                        // six-cell cap as above. Any other section type adds nothing.
                        if (sectionType == 3 || sectionType == 4 || sectionType == 6) {
                            ArrayList<DownloadableTheme> themeList = StoreApi.parseThemeList(dataObject);
                            if (themeList.size() > 0) {
                                items.add(new SearchTitleInfo(type, name));
                                for (int j = 0; j < themeList.size() && j < 6; ++j) {
                                    if (j == 5) {
                                        items.add(new SearchThemeMoreInfo(type, themeList.get(j), name));
                                    }
                                    else items.add(new SearchThemeInfo(TYPE_THEME, type, themeList.get(j)));
                                }
                            }
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            // A JSONException in any group stops parsing of that group and all later ones. Items
            // added before it are still returned.
            e.printStackTrace();
        }

        // Only sections matched, no theme results: put the not-found message on top
        if (showNoResultText && items.size() > 0) {
            items.add(0, new SearchNoResult());
        }
        // When nothing matched at all, the list is empty and no not-found row is shown.
        return items;
    }

    @Override
    protected DiffUtil.ItemCallback<ItemInfo> createDiffCallback() {
        return ItemInfo.diffCallback;
    }

    @Override
    public String getRequestUrl() {
        return StoreApi$ThemeStore.searchUrl;
    }

    @Override
    public HashMap<String, String> getPageParams(int page) {
        // Mutates and returns the shared map, so the keyword set by search() goes along with every
        // page request.
        params.put("page", String.valueOf(page));
        return params;
    }

    @Override
    public int getItemViewType(@NonNull ItemInfo item) {
        return item.typeId;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_THEME_MORE:
                // The "more" cell reuses the normal theme cell layout. SearchThemeMoreVH.bind()
                // changes it afterwards.
                viewHolder = new SearchThemeMoreVH(this, activity, inflater.inflate(R.layout.listitem_theme_info, parent, false));
                break;
            case TYPE_THEME:
                viewHolder = new ThemeStoreHolderUtils$ThemesViewHolder(activity, inflater.inflate(R.layout.listitem_theme_info, parent, false), "Search");
                break;
            case TYPE_NO_RESULT:
                viewHolder = new SearchNotFoundVH(this, inflater.inflate(R.layout.searchnotfoundlayout, parent, false));
                break;
            default:
                // Covers TYPE_TITLE and any type not listed above.
                viewHolder = new SearchTitleVH(this, inflater.inflate(R.layout.listitem_theme_title_search, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ItemInfo item) {
        // The casts depend on parseItems() pairing each typeId with its class. TYPE_THEME goes
        // with SearchThemeInfo, TYPE_THEME_MORE with SearchThemeMoreInfo, and TYPE_TITLE with
        // SearchTitleInfo.
        switch (item.typeId) {
            case TYPE_THEME: {
                ThemeStoreHolderUtils$ThemesViewHolder themesViewHolder = (ThemeStoreHolderUtils$ThemesViewHolder) holder;
                SearchThemeInfo themeItem = (SearchThemeInfo) item;
                themesViewHolder.bindTheme(themeItem.theme, true);
                break;
            }
            case TYPE_THEME_MORE: {
                SearchThemeMoreVH moreVH = (SearchThemeMoreVH) holder;
                SearchThemeMoreInfo themeMoreInfo = (SearchThemeMoreInfo) item;
                moreVH.bind(themeMoreInfo);
                break;
            }
            case TYPE_NO_RESULT:
                // SearchNotFoundVH sets its text in its constructor, so there is nothing to bind
                // here.
                break;
            default:
                SearchTitleVH titleVH = (SearchTitleVH) holder;
                SearchTitleInfo titleInfo = (SearchTitleInfo) item;
                titleVH.bind(titleInfo);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clearTopPadding();
        canLoadMore = false;
    }

    @Override
    public boolean hasMore() {
        // Returns true from the first search() onward. Before any search it reports nothing more
        // to load.
        return searching;
    }

    public void search(String keyword) {
        // Sets all params before refresh(), so the first request already carries the keyword, type
        // and sort.
        searching = true;
        this.keyword = keyword;
        params.put("keyword", this.keyword);
        params.put("type", SEARCH_TYPE);
        params.put("sort", SEARCH_SORT);
        refresh();
    }

    static class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        final SearchFragment fragment;
        SpanSizeLookup(SearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getSpanSize(int position) {
            if (fragment.adapter == null || position < 0) {
                // Returns -1 when no adapter is attached yet or the position is negative.
                return -1;
            }
            int viewType = fragment.adapter.getItemViewType(position);
            switch (viewType) {
                // View type 0, the value of the holders' VIEW_TYPE constants, is also given full
                // width.
                case 0:
                case TYPE_TITLE:
                case TYPE_NO_RESULT:
                    return 2;
                case TYPE_THEME:
                case TYPE_THEME_MORE:
                    return 1;
                default:
                    return -1;

            }
        }

    }

    /**
     * Title row for one result group. It keeps the group's SearchResultType next to its localized
     * name.
     */
    static class SearchTitleInfo extends ItemInfo {
        String title;
        SearchResultType type;
        public SearchTitleInfo(SearchResultType type, String title) {
            super(TYPE_TITLE);
            this.title = title;
            this.type = type;
        }
    }

    static class SearchNoResult extends ItemInfo {
        public SearchNoResult() {
            super(TYPE_NO_RESULT);
        }

    }

    /**
     * One theme cell. getDisplayName() passes through to the wrapped theme.
     */
    static class SearchThemeInfo extends ItemInfo {
        DownloadableTheme theme;
        SearchResultType type;

        public SearchThemeInfo(int viewType, SearchResultType type, DownloadableTheme theme) {
            super(viewType);
            this.theme = theme;
            this.type = type;
        }

        @Override
        public String getDisplayName() {
            return theme.getDisplayName();
        }
    }

    /**
     * The sixth theme of a group, shown as a "more" cell. title holds the group's localized name.
     */
    static class SearchThemeMoreInfo extends SearchThemeInfo {
        String title;
        public SearchThemeMoreInfo(SearchResultType type, DownloadableTheme theme, String title) {
            super(TYPE_THEME_MORE, type, theme);
            this.title = title;
        }
    }


    /**
     * Inner class, so each instance also holds a reference to the enclosing fragment.
     */
    class SearchThemeMoreVH extends ThemeStoreHolderUtils$MoreThemesViewHolder {

        public static final int VIEW_TYPE = 0;

        final SearchFragment fragment;
        public SearchThemeMoreVH(SearchFragment fragment, FragmentActivity activity, View view) {
            super(activity, view, "Search");
            this.fragment = fragment;
        }

        /**
         * Binds the theme like a normal cell. It then hides the price and badge and replaces the
         * count text with the search_more string. The click listener gets code 0 and the whole
         * info object.
         */
        void bind(SearchThemeMoreInfo themeMoreInfo) {
            bindTheme(themeMoreInfo.theme, true);
            priceView.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);

            countView.setText(fragment.getText(R.string.search_more));
            itemView.setOnClickListener(new ThemeItemClickListener(0, SearchThemeMoreVH.this, themeMoreInfo));
        }

    }

    class SearchTitleVH extends ThemeStoreHolderUtils$TitleViewHolder {
        public static final int VIEW_TYPE = 0;
        final SearchFragment fragment;

        public SearchTitleVH(SearchFragment fragment, View itemView) {
            super(itemView);
            this.fragment = fragment;
        }

        /**
         * The title's click listener gets code 1 and the title info, including its
         * SearchResultType.
         */
        void bind(SearchTitleInfo titleInfo) {
            setTitle(titleInfo.title);
            titleView.setOnClickListener(new ThemeItemClickListener(1, this, titleInfo));
        }
    }

    static class SearchNotFoundVH extends RecyclerView.ViewHolder {
        public SearchNotFoundVH(SearchFragment searchFragment, @NonNull View itemView) {
            super(itemView);
            TextView messageView = itemView.findViewById(R.id.searchNotFoundText);
            // The message is set once, when the holder is created.
            messageView.setText(searchFragment.activity.getString(R.string.message_search_notfound));
        }
    }

    /**
     * Types 2 and 3 start ThemeSectionActivity with the search type, group name and current
     * keyword as extras. Types 4 and 5 go through startSection with the section id, type and the
     * section-detail URL. Any other type does nothing.
     */
    static void openSearchResult(SearchFragment fragment, SearchResultType type, String groupName) {
        switch (type.getType()) {
            case 2:
            case 3: {
                Context context = fragment.activity;
                Intent intent = new Intent(context, ThemeSectionActivity.class);
                intent.putExtra("key_searchType", String.valueOf(type.getType()));
                intent.putExtra("key_groupName", groupName);
                intent.putExtra("key_keyword", fragment.keyword);
                context.startActivity(intent);
                break;
            }
            case 4:
            case 5:
                // For sections, type.getId() and getSectionType() carry the same number, because
                // parseItems() sets the id from the section type.
                ThemeSectionActivity.startSection(fragment.activity, type.getId(), type.getSectionId(), type.getSectionType() + "", groupName, StoreApi$ThemeStore.sectionDetailUrl, 2);
                break;
        }
    }

}
