/*
 * Loads the toolbar's theme rows off the main thread and hands the adapter lists of
 * ToolbarThemeAdapter$ItemInfo rows. doInBackground reads all installed themes and publishes a
 * first row list at once. When the current theme is not customized and a network is available, it
 * then fetches a promoted-theme JSON or reuses a cached one, drops installed entries and publishes
 * a second list. onProgressUpdate swaps adapter.items and sets itemCount on the main thread.
 * onPostExecute clears adapter.loadTask, which cancelLoading checks for null.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.themestore.KeyboardTheme$ThemeId;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

class ToolbarThemeAdapter$1 extends AsyncTask {

    final ToolbarThemeAdapter adapter;

    ToolbarThemeAdapter$1(ToolbarThemeAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Builds rows in a fixed order: create, store, an optional event row, the selected theme at
     * themeInfos index 0, up to RANDOM_THEME_ITEM_COUNT promoted rows, then every other theme from
     * index 1. Example: 5 themes, events present and 3 promoted themes give 1+1+1+1+2+4 = 10 rows.
     * It also writes selectedThemeId and selectedThemeSubId from the saved ThemeId.
     */
    private ArrayList buildItemList() {

        ToolbarThemeAdapter adapter = this.adapter;
        KeyboardTheme$ThemeId themeId = SettingsValues.loadThemeId(adapter.context, adapter.preferences);
        adapter.selectedThemeId = themeId.themeValue;
        adapter.selectedThemeSubId = themeId.packageName;
        int position = -1;

        // Move the current theme to the front of the list
        List themeInfos = adapter.themeInfos;
        String packageName = adapter.selectedThemeId;
        String selectedSubId = adapter.selectedThemeSubId;
        int index = 0;
        while (index < themeInfos.size()) {
            if (TextUtils.equals(((ThemeInfo) themeInfos.get(index)).themeId, packageName) && TextUtils.equals(((ThemeInfo) themeInfos.get(index)).packageName, selectedSubId)) {
                position = index;
                break;
            }
            ++index;
        }
        // If the saved theme is not in the list, the first theme is treated as selected; with an
        // empty themeInfos the get(0) below throws.
        if (position == -1) {
            position = 0;
        }
        ThemeInfo selectedTheme = (ThemeInfo) themeInfos.get(position);
        themeInfos.remove(position);
        // Moving instead of copying keeps each theme once, so the THEME row with position 0 always
        // stands for the selected theme and the final loop starts at 1.
        adapter.themeInfos.add(0, selectedTheme);

        ArrayList list = new ArrayList();
        list.add(new ToolbarThemeAdapter$ItemInfo(ToolbarThemeAdapter.CONST_TYPE_CREATE, 0));
        list.add(new ToolbarThemeAdapter$ItemInfo(ToolbarThemeAdapter.CONST_TYPE_STORE, 0));

        if (adapter.eventHelper.hasEvents()) {
            list.add(new ToolbarThemeAdapter$ItemInfo(ToolbarThemeAdapter.CONST_TYPE_ONLIVE_EVENT, 0));
        }
        list.add(new ToolbarThemeAdapter$ItemInfo(ToolbarThemeAdapter.CONST_TYPE_THEME, 0));

        // Pick distinct promoted themes at random
        if (adapter.promotedThemes != null && !adapter.promotedThemes.isEmpty()) {
            // promotionCount never exceeds the list size, so the retry loop below always finds an
            // unused index. Example: 3 promoted themes give min(2, 3) = 2 draws, and 1 theme gives
            // one draw of index 0.
            int promotionCount = Math.min(ToolbarThemeAdapter.RANDOM_THEME_ITEM_COUNT, adapter.promotedThemes.size());
            SparseBooleanArray usedPositions = new SparseBooleanArray();
            Random random = new Random();
            int i = 0;
            while (i < promotionCount) {
                int randomIndex;
                do {
                    randomIndex = random.nextInt(adapter.promotedThemes.size());
                } while (usedPositions.get(randomIndex));
                usedPositions.put(randomIndex, true);
                // The row's position indexes promotedThemes, not themeInfos.
                list.add(new ToolbarThemeAdapter$ItemInfo(ToolbarThemeAdapter.CONST_TYPE_PROMOTED, randomIndex));
                ++i;
            }
        }

        int themeIndex = 1;
        while (themeIndex < adapter.themeInfos.size()) {
            list.add(new ToolbarThemeAdapter$ItemInfo(ToolbarThemeAdapter.CONST_TYPE_THEME, themeIndex));
            ++themeIndex;
        }

        return list;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        ToolbarThemeAdapter adapter = this.adapter;
        // themeInfos is replaced before the first buildItemList, so the reordering acts on a fresh
        // list.
        adapter.themeInfos = ThemeInfo.getAllThemes(adapter.context);
        // The first publish shows installed themes before any network work starts.
        publishProgress(new List[]{buildItemList()});
        // When this check or the network check fails, promotedThemes keeps its earlier value and
        // only one row list is published.
        if (!SettingsValues.isThemeCustomized(adapter.context)) {
            Context context = adapter.context;
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
            if (networkAvailable) {
                ArrayList promotedList;

                try {
                    SharedPreferences prefs;
                    prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    String storedTheme = prefs.getString("PREF_CACHED_PROMOTED_THEME", null);
                    long storedTime = prefs.getLong("PREF_CACHED_PROMOTED_THEME_TIME", 0L);
                    // Refresh the cached list at most once a day
                    if (TextUtils.isEmpty(storedTheme) || System.currentTimeMillis() - storedTime > 86400000L) {
                        HashMap requestParams = new HashMap();
                        storedTheme = StoreApi$ThemeStore.requestWithParams(context, StoreApi$ThemeStore.randomThemeListUrl, requestParams);
                        prefs.edit().putString("PREF_CACHED_PROMOTED_THEME", storedTheme).putLong("PREF_CACHED_PROMOTED_THEME_TIME", System.currentTimeMillis()).apply();
                    }
                    if (!TextUtils.isEmpty(storedTheme)) {
                        JSONObject json = new JSONObject(storedTheme);
                        promotedList = StoreApi$ThemeStore.parseLabanThemes(json);
                        if (promotedList == null) {
                            promotedList = new ArrayList();
                        } else {
                            // Drop themes that are already installed
                            int nn = promotedList.size();
                            // Walking from the end means remove(nn) only shifts entries that have
                            // already been checked.
                            while (--nn >= 0) {
                                LabanThemeInfo promotedTheme = (LabanThemeInfo) promotedList.get(nn);
                                if (promotedTheme.getInstallStatus(context) == DownloadableTheme.InstallStatus.INSTALLED) {
                                    promotedList.remove(nn);
                                }
                            }
                        }
                    } else {
                        promotedList = new ArrayList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // After a parse failure promotedThemes becomes null, which buildItemList
                    // treats as no promoted rows.
                    promotedList = null;
                }
                adapter.promotedThemes = promotedList;
                // The second build finds the selected theme already at index 0 and moves it back
                // to the same place.
                publishProgress(new List[]{buildItemList()});
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        adapter.loadTask = null;
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // publishProgress wraps one List in an array, so only element 0 is read.
        List[] lists = (List[]) values;
        List items = lists[0];

        ToolbarThemeAdapter adapter = this.adapter;
        adapter.items = items;

        DBHelper db = DBHelper.getInstance(adapter.context);
        int favCount = db.getFavoriteCount();
        // With 15 or more favourites, itemCount is fixed at 17 when the current theme is not a
        // favourite and at 16 when it is. Otherwise it is the row count capped at 16. Example: 10
        // rows and 3 favourites give itemCount 10.
        if (favCount >= 15) {
            KeyboardTheme$ThemeId themeId = SettingsValues.loadThemeId(adapter.context, adapter.preferences);
            DBHelper dbHelper = DBHelper.getInstance(adapter.context);
            String packageName = themeId.packageName;
            String themeValue = themeId.themeValue;
            boolean isFavorite = dbHelper.isFavoriteTheme(packageName, themeValue);
            if (!isFavorite) {
                adapter.itemCount = 17;
            } else {
                adapter.itemCount = 16;
            }
        } else {
            adapter.itemCount = Math.min(adapter.items.size(), 16);
        }
        adapter.notifyDataSetChanged();
    }
}
