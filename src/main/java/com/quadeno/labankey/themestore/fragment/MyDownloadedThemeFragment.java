/*
 * Shows the user's downloaded store themes in a two-column grid, either all of them or only those
 * not yet installed. The email and token from UserInfo are read once in onCreate into one
 * parameter map. Each page request reuses that map with its own page number. The
 * showDownloadedThemes flag comes from the arguments, and setShowDownloadedThemes can change it
 * later, which reloads the list.
 */
package com.quadeno.labankey.themestore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.DownloadableTheme.InstallStatus;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$ThemesViewHolder;
import com.quadeno.labankey.user.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MyDownloadedThemeFragment extends BaseThemesFragment<DownloadableTheme> {
    private boolean showDownloadedThemes;
    private HashMap requestParams;

    @Override
    protected final DiffUtil.ItemCallback createDiffCallback() {
        return DownloadableTheme.itemCallback;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already run readArguments, and activity was set in onAttach, so both
        // are ready here.
        super.onCreate(savedInstanceState);
        UserInfo userInfo = UserInfo.getInstance(activity);
        requestParams = new HashMap();
        requestParams.put("email", userInfo.getEmail());
        requestParams.put("token", userInfo.getToken());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clearTopPadding();
    }

    public final void setShowDownloadedThemes(boolean showDownloadedThemes) {
        if (this.showDownloadedThemes != showDownloadedThemes) {
            this.showDownloadedThemes = showDownloadedThemes;
            // Only a real change reloads. Before the view exists, refresh returns without loading.
            refresh();
        }
    }

    @Override
    public final HashMap getPageParams(int page) {
        // The same map is returned every time with only page overwritten. For example, page 3
        // gives email, token and page "3".
        requestParams.put("page", String.valueOf(page));
        return requestParams;
    }

    @Override
    public final String getRequestUrl() {
        return StoreApi$ThemeStore.downloadedThemeUrl;
    }

    @Override
    protected final void readArguments(Bundle arguments) {
        showDownloadedThemes = arguments.getBoolean("show_downloaded_themes");
    }

    @Override
    protected final ArrayList parseItems(JSONObject resultJson) {
        if (showDownloadedThemes) {
            return StoreApi$ThemeStore.parseThemesByType(resultJson);
        }

        ArrayList<DownloadableTheme> downloadedThemes = StoreApi$ThemeStore.parseThemesByType(resultJson);
        ArrayList<DownloadableTheme> pendingInstallThemes = new ArrayList<>();
        for (DownloadableTheme theme : downloadedThemes) {
            // Keeps themes whose install status is anything but INSTALLED. A page of five themes
            // with two installed yields three, and a page where every theme is installed yields an
            // empty list.
            if (theme.getInstallStatus(activity) != InstallStatus.INSTALLED) {
                pendingInstallThemes.add(theme);
            }
        }
        return pendingInstallThemes;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
        return new ThemeStoreHolderUtils$ThemesViewHolder(activity, inflater.inflate(R.layout.layout_store_themes_list_item, parent, false), "My Download Theme");
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, DownloadableTheme item) {
        ((ThemeStoreHolderUtils$ThemesViewHolder) holder).bindTheme(item, true);
    }

    @Override
    protected final void setupLayoutManager() {
        // Replaces the base class's linear layout manager. It runs in onViewCreated before the
        // adapter is attached.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Every item gets the same type, so createViewHolder ignores viewType and always builds one
     * kind of theme holder.
     */
    @Override
    public final int getItemViewType(DownloadableTheme item) {
        return 1;
    }
}
