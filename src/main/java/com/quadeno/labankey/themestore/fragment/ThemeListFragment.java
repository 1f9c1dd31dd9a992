/*
 * Shows one list of store themes in a two-column grid, driven by a request URL and parameter map
 * given at creation. newInstance packs the title, URL, params and source name into the arguments
 * Bundle. setDownloadMode or setLikeMode may then add item_type, and readArguments unpacks all of
 * them. getPageParams hands back the same params map with the page number swapped in, and
 * parseItems turns each JSON response into themes. itemType picks the bind call for each row,
 * while sharedMode swaps both the row holder and the JSON parser.
 */
package com.quadeno.labankey.themestore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$CustomTheme;
import com.quadeno.labankey.themestore.activity.UserProfileActivity;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$MySharedThemeViewHolder;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$ThemesViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListFragment extends BaseThemesFragment<DownloadableTheme> {
    /**
     * Picks the bind call in bindViewHolder; the constant is stored in the Bundle by its name,
     * which readArguments turns back with valueOf.
     */
    public enum ITEM_TYPE {
        NORMAL,
        DOWNLOAD,
        LIKE
    }
    protected String requestUrl;
    protected String sourceName = "User profile";

    /**
     * Raw map taken from the arguments; getPageParams writes "page" into this very instance on
     * every call.
     */
    protected HashMap params = new HashMap();
    protected ITEM_TYPE itemType = ITEM_TYPE.NORMAL;
    /**
     * When true, rows use MySharedThemeViewHolder and parseItems reads each "data" entry with
     * parseMySharedTheme instead of parseThemeList.
     */
    protected boolean sharedMode = false;

    /**
     * itemType is kept in this field and copied into the arguments Bundle. Set it on the
     * instance after newInstance; readArguments restores it.
     */
    public final void setDownloadMode() {
        itemType = ITEM_TYPE.DOWNLOAD;
        // readArguments takes itemType only from the Bundle, so setting the field alone would be
        // lost there; getArguments is null until setArguments runs, which is why this must follow
        // newInstance.
        getArguments().putString("item_type", itemType.name());
    }

    public final void setLikeMode() {
        itemType = ITEM_TYPE.LIKE;
        getArguments().putString("item_type", itemType.name());
    }

    public static ThemeListFragment newInstance(String title, String requestUrl, HashMap params, String sourceName) {
        ThemeListFragment fragment = new ThemeListFragment();
        fragment.title = title;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("request_url", requestUrl);
        // Stored as a Serializable and cast back to HashMap by readArguments to become the params
        // field.
        bundle.putSerializable("params", params);
        bundle.putString("opensource", sourceName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
        if (sharedMode) {
            return new ThemeStoreHolderUtils$MySharedThemeViewHolder(activity,
                    LayoutInflater.from(activity).inflate(R.layout.item_theme_simple, parent, false), sourceName);
        }
        return new ThemeStoreHolderUtils$ThemesViewHolder(activity,
                LayoutInflater.from(activity).inflate(R.layout.item_theme_simple, parent, false), sourceName);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, DownloadableTheme item) {
        // A null holder or one that is not a ThemesViewHolder is left unbound.
        if (holder != null && holder instanceof ThemeStoreHolderUtils$ThemesViewHolder) {
            switch (itemType) {
                case DOWNLOAD:
                    ((ThemeStoreHolderUtils$ThemesViewHolder)holder).bindQueued(item, true);
                    break;
                case LIKE:
                    ((ThemeStoreHolderUtils$ThemesViewHolder)holder).bindInstalled(item, true);
                    break;
                case NORMAL:
                default:
                    ((ThemeStoreHolderUtils$ThemesViewHolder)holder).bindTheme(item, true);
            }
        }
    }

    @Override
    protected final DiffUtil.ItemCallback<DownloadableTheme> createDiffCallback() {
        return DownloadableTheme.itemCallback;
    }

    @Override
    public final int getItemViewType(DownloadableTheme item) {
        // Every row reports type 1, which the span lookup maps to a single span, so themes sit two
        // per row.
        return 1;
    }

    @Override
    protected final void setupLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                if (adapter == null || position < 0) {
                    return -1;
                }
                final int itemViewType = adapter.getItemViewType(position);
                switch (itemViewType) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                }
                return -1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public final HashMap getPageParams(int page) {
        // Because the map is shared, the object returned for page 3 is the same one later changed
        // to page 4; a caller still holding it sees the newer page.
        params.put("page", String.valueOf(page));
        return params;
    }

    @Override
    public final void onThemeDownloaded(String packageName) {
        // Only an unshare notice inside UserProfileActivity is intercepted, posting a
        // ThemeDetailRunnable with code 3 to the UI thread; any other value or host goes to the
        // base handling.
        if (activity instanceof UserProfileActivity && "ACTION_UNSHARE_THEME".equals(packageName)) {
            activity.runOnUiThread(new ThemeDetailRunnable(this, 3));
        } else {
            super.onThemeDownloaded(packageName);
        }
    }

    @Override
    public final String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public ArrayList parseItems(JSONObject json) {
        if (sharedMode) {
            ArrayList result = new ArrayList<>();
            try {
                // A missing "data" key or a bad entry is caught and printed, and entries parsed
                // before it stay in the result, so the page can come back short or empty.
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.add(StoreApi$CustomTheme.parseMySharedTheme(jsonArray.getJSONObject(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        } else {
            return StoreApi.parseThemeList(json);
        }
    }

    @Override
    protected void readArguments(Bundle args) {
        title = args.getString("title", "");
        requestUrl = args.getString("request_url", "");
        // Replaces the field initializer with the Bundle's map, which is null if "params" was
        // never put; newInstance always puts one.
        params = (HashMap) args.getSerializable("params");
        // There is no default here, so a missing "opensource" leaves sourceName null rather than
        // "User profile".
        sourceName = args.getString("opensource");
        // Falls back to NORMAL when no mode was set; a name matching no constant makes valueOf
        // throw IllegalArgumentException.
        itemType = ITEM_TYPE.valueOf(args.getString("item_type", ITEM_TYPE.NORMAL.name()));
    }
}
