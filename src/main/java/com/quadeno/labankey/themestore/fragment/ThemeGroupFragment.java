/*
 * Lists theme groups loaded from a URL supplied at creation, in a two-column grid, using
 * BaseThemesFragment's request, parse and bind cycle. newInstance() stores the title, URL and
 * open-source string in the arguments bundle, and readArguments() copies them back into fields.
 * getRequestUrl() and getPageParams() then build each request from these fields. parseItems()
 * turns each group into a full-width title row followed by up to six theme cells. The sixth cell
 * becomes a "more" cell when the group has over six themes. The open-source string is passed to
 * every theme and "more" holder.
 */
package com.quadeno.labankey.themestore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.Group;
import com.quadeno.labankey.themestore.model.ItemInfo;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$MoreThemesViewHolder;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$ThemesViewHolder;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$TitleViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeGroupFragment extends BaseThemesFragment<ItemInfo> {
    /** Item (view) types: ThemeItemInfo, TitleItemInfo, ThemeMoreItemInfo. */
    static final int TYPE_THEME = 1;
    static final int TYPE_TITLE = 2;
    static final int TYPE_THEME_MORE = 3;

    /**
     * Only "page" is ever put in this map, and it is overwritten on each request.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String requestUrl;
    /**
     * Passed to the theme and "more" holders. It is empty when the argument is absent.
     */
    private String openSource = "";

    public static ThemeGroupFragment newInstance(String title, String requestUrl, String openSource) {
        ThemeGroupFragment fragment = new ThemeGroupFragment();
        fragment.title = title;
        // readArguments() reads all three values back from this bundle, using an empty string for
        // any missing key.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("request_url", requestUrl);
        bundle.putString("open_source", openSource);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        this.title = bundle.getString("title", "");
        this.requestUrl = bundle.getString("request_url", "");
        this.openSource = bundle.getString("open_source", "");
    }

    @Override
    protected void setupLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        gridLayoutManager.setSpanSizeLookup(new SpanSizeLookup(this));
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected ArrayList parseItems(JSONObject response) {
        ArrayList<ItemInfo> items= new ArrayList<>();
        // A response without "total_page" yields an empty list.
        if (response.has("total_page")) {
            try {
                JSONArray jsonArray = response.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    // The group's "type" value is stored with setCount(). The theme total from
                    // "count_themes" goes into setItemCount().
                    int type = object.getInt("type");
                    String name;
                    if (SettingsValues.isVietnameseLanguage(activity)) {
                        name = object.getString("name_vi");
                    } else {
                        name = object.getString("name_en");
                    }
                    String groupId = object.getString("id");
                    // The value is not kept. A missing "background" still throws and ends parsing
                    // of this and later groups.
                    object.getString("background");

                    Group group = new Group();
                    group.setId(groupId);
                    group.setTitle(name);
                    group.setCount(type);
                    if (object.has("count_themes")) {
                        group.setItemCount(object.getInt("count_themes"));
                    }

                    if (object.has("data-section-id")) {
                        String sectionId = object.getString("data-section-id");
                        group.setSectionId(sectionId);
                    }

                    // The title row is added before the group's themes are parsed, so it always
                    // comes first in the group.
                    items.add(new TitleItemInfo(group));

                    ArrayList<DownloadableTheme> themes = StoreApi.parseThemeList(object);

                    int themeCount;
                    // Prefers the server's total over the number of themes actually listed.
                    if (object.has("count_themes")) {
                        themeCount = object.getInt("count_themes");
                    } else {
                        themeCount = themes.size();
                    }
                    for (int j = 0; j < 6 && j < themes.size(); ++j) {
                        // The sixth cell becomes "more" only when the group has over six themes.
                        // With 6 listed and no "count_themes", themeCount is 6 and the sixth is a
                        // plain cell. With 6 listed and "count_themes" 20, it becomes a
                        // ThemeMoreItemInfo. With 9 listed, the seventh to ninth are dropped.
                        if (j == 5 && (themeCount > 6 || themes.size() > 6)) {
                           items.add(new ThemeMoreItemInfo(themes.get(j), group));
                        }
                        else items.add(new ThemeItemInfo(themes.get(j)));
                    }
                }

            } catch (JSONException e) {
                // A JSONException ends parsing, and only groups handled before it are kept.
                e.printStackTrace();
            }
        }
        return items;
    }

    @Override
    protected DiffUtil.ItemCallback<ItemInfo> createDiffCallback() {
        return ItemInfo.diffCallback;
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public HashMap<String, String> getPageParams(int page) {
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
            case TYPE_THEME:
                // Theme and "more" cells share one layout and both receive openSource.
                viewHolder = new ThemeStoreHolderUtils$ThemesViewHolder(activity, inflater.inflate(R.layout.listitem_theme_info, parent, false), openSource);
                break;
            case TYPE_TITLE:
                viewHolder = new ThemeStoreHolderUtils$TitleViewHolder(inflater.inflate(R.layout.listitem_theme_title_search, parent, false));
                break;
            case TYPE_THEME_MORE:
                viewHolder = new ThemeStoreHolderUtils$MoreThemesViewHolder(activity, inflater.inflate(R.layout.listitem_theme_info, parent, false), openSource);
                break;
            default:
                // An unknown view type gets no holder.
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemInfo item) {
        switch (item.typeId) {
            case TYPE_THEME: {
                ThemeStoreHolderUtils$ThemesViewHolder holder = (ThemeStoreHolderUtils$ThemesViewHolder) viewHolder;
                ThemeItemInfo itemInfo = (ThemeItemInfo) item;
                holder.bindTheme(itemInfo.theme, true);
                break;
            }
            case TYPE_THEME_MORE: {
                ThemeStoreHolderUtils$MoreThemesViewHolder moreThemesViewHolder = (ThemeStoreHolderUtils$MoreThemesViewHolder) viewHolder;
                ThemeMoreItemInfo moreItemInfo = (ThemeMoreItemInfo) item;
                // bindMore() gets the group as well as the theme.
                moreThemesViewHolder.bindMore(moreItemInfo.theme, moreItemInfo.group, false);
                break;
            }
            case TYPE_TITLE: {
                ThemeStoreHolderUtils$TitleViewHolder titleViewHolder = (ThemeStoreHolderUtils$TitleViewHolder) viewHolder;
                TitleItemInfo itemInfo = (TitleItemInfo) item;
                titleViewHolder.bind(itemInfo.group);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clearTopPadding();
    }

    static class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        final ThemeGroupFragment fragment;

        SpanSizeLookup(ThemeGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getSpanSize(int position) {
            // Returns -1 when no adapter is attached yet or the position is negative.
            if (fragment.adapter == null || position < 0) {
                return -1;
            }
            int viewType = fragment.adapter.getItemViewType(position);
            switch (viewType) {
                // Type 0 and titles span both columns, and theme cells take one.
                case 0:
                case TYPE_TITLE:
                    return 2;
                case TYPE_THEME:
                case TYPE_THEME_MORE:
                    return 1;
                default:
                    return -1;

            }
        }
    }

    static class ThemeItemInfo extends ItemInfo {
        DownloadableTheme theme;

        public ThemeItemInfo(DownloadableTheme theme) {
            super(TYPE_THEME);
            this.theme = theme;
        }
    }

    /**
     * The sixth theme of a group that has more than six. It keeps the Group for bindMore().
     */
    static class ThemeMoreItemInfo extends ItemInfo {
        DownloadableTheme theme;
        Group group;

        public ThemeMoreItemInfo(DownloadableTheme theme, Group group) {
            super(TYPE_THEME_MORE);
            this.theme = theme;
            this.group = group;
        }
    }

    /**
     * Header row for one group. TitleViewHolder.bind() receives the whole Group.
     */
    static class TitleItemInfo extends ItemInfo {
        Group group;
        public TitleItemInfo(Group group) {
            super(TYPE_TITLE);
            this.group = group;
        }
    }
}
