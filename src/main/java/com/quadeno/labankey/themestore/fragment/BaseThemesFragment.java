/*
 * Adds two things to the paged list: a page loader that reads JSON from the store API, and rows
 * that stay in step with theme downloads. loadPage posts the subclass's URL and page parameters,
 * then hands a successful JSON reply to parseItems. bindItem records each item's adapter position
 * under its display name. The download listener callbacks look up that map by package name to
 * refresh just that row. The fragment registers with ThemeDownloadManager when its view is created
 * and unregisters in onDestroy.
 */
package com.quadeno.labankey.themestore.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.model.DownloadItem;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils;

import com.quadeno.labankey.themestore.utils.ThemeStoreHolderUtils$BaseThemesHolder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseThemesFragment<T extends DownloadItem> extends BasePagingFragment<T>
        implements ThemeDownloadManager.OnDownloadThemeListener {
    // Adapter position of each bound item, so download events can refresh the matching row
    public HashMap itemPositions = new HashMap();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeDownloadManager.getInstance(getContext()).addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeDownloadManager.getInstance(getContext()).removeListener(this);
    }

    @Override
    public final void onResume() {
        // Rebinds every row on each resume. In the sliding tab pager this happens whenever this
        // page becomes current, so an install state changed elsewhere shows up.
        super.onResume();
        refreshAllItems();
    }

    /** The store address that loadPage posts to. */
    public abstract String getRequestUrl();

    @Override
    public final ArrayList loadPage(int page) {
        // Pages 0 and 1 always send a request. Once canLoadMore is false, later pages return null
        // without a request; for example, page 2 gives null.
        if(!canLoadMore && page > 1) {
            return null;
        }
        String resultRequest = StoreApi$ThemeStore.requestWithParams(getContext(), getRequestUrl(), getPageParams(page));
        try {
            // An empty reply, a reply that is not valid JSON, and a reply that isSuccess rejects
            // all end in null.
            if (!TextUtils.isEmpty(resultRequest)) {
                JSONObject json = new JSONObject(resultRequest);
                if (StoreApi$ThemeStore.isSuccess(json)) {
                    return parseItems(json);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, T item, int position) {
        T downloadItem = item;
        if (!TextUtils.isEmpty(downloadItem.getDisplayName())) {
            // Items with an empty display name are not recorded. A later bind of the same name at
            // another position overwrites the entry.
            itemPositions.put(downloadItem.getDisplayName(), position);
        }
        bindViewHolder(holder, downloadItem);
    }

    @Override
    public void onThemeDownloaded(String packageName) {
        // The map lookup and the row refresh run on the UI thread, because RecyclerView views must
        // be touched there and the callback's thread is not fixed by this code.
        activity.runOnUiThread(() -> {
            Integer position = (Integer) itemPositions.get(packageName);
            if (position != null) {
                refreshItem(position);
            }
        });
    }

    @Override
    public void onDownloadStarted(String packageName) {
        activity.runOnUiThread(() -> {
            Integer position = (Integer) itemPositions.get(packageName);
            if (position != null) {
                refreshItem(position);
            }
        });
    }

    @Override
    public void onDownloadCancelled(String packageName) {
        activity.runOnUiThread(() -> {
            Integer position = (Integer) itemPositions.get(packageName);
            if (position != null) {
                refreshItem(position);
            }
        });
    }

    public final void refreshItem(int itemPos) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(itemPos);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out. Null fails
        // instanceof, so such a row falls to notifyItemChanged and binds again when it is shown.
        if (holder instanceof ThemeStoreHolderUtils$BaseThemesHolder) {
            ((ThemeStoreHolderUtils$BaseThemesHolder) holder).rebind();
        } else {
            adapter.notifyItemChanged(itemPos);
        }
    }

    public void refreshAllItems() {
        // adapter is built in onViewCreated, so a resume before that has nothing to refresh.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            refreshItem(i);
        }
    }
}
