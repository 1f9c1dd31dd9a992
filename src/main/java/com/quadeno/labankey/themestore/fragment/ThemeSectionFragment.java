/*
 * Builds the three sorted tabs of a theme section, each a ThemeListFragment added to the inherited
 * fragments list. The tabs use sort 1 for newest, sort 2 in download mode and sort 3 in like mode.
 * setupTabs takes one of two inputs from its Bundle: an extra_section_theme position, which
 * buildSectionParams maps to fixed type and data-section-id values, or explicit group, section,
 * type and URL strings fed to buildBaseParams. Each tab gets a freshly built map, so its sort
 * value, and the page number ThemeListFragment later writes, stay its own.
 */
package com.quadeno.labankey.themestore.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.StoreApi;

import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import java.util.HashMap;

public class ThemeSectionFragment extends BaseSlidingTabFragment {

    /**
     * The values come straight from the Bundle and may be null; HashMap accepts null values, so
     * nothing fails here.
     */
    private static HashMap buildBaseParams(String group, String sectionId, String type) {
        HashMap params = new HashMap();
        params.put("id", group);
        params.put("type", type);
        params.put("data-section-id", sectionId);
        return params;
    }

    protected static HashMap buildSortOneParams(int usePosition) {

        HashMap result = buildSectionParams(usePosition);
        result.put("sort", String.valueOf(1));
        return result;
    }

    protected static HashMap buildSortTwoParams(int usePosition) {
        HashMap result = buildSectionParams(usePosition);
        result.put("sort", String.valueOf(2));
        return result;
    }

    protected static HashMap buildSortThreeParams(int usePosition) {
        HashMap result = buildSectionParams(usePosition);
        result.put("sort", String.valueOf(3));
        return result;
    }

    /**
     * Maps a section position to a fixed type and data-section-id pair; for example, position 2
     * gives type 3 with data-section-id 201. Positions 3 and 4 give the same pair, and any
     * position outside 0 to 5 yields an empty map, so only sort is sent. Unlike buildBaseParams,
     * no "id" key is set.
     */
    protected static HashMap buildSectionParams(int usePosition) {
        HashMap params = new HashMap();
        switch (usePosition) {
            case 0:
                params.put("type", "4");
                params.put("data-section-id", "4");
                break;
            case 1:
                params.put("type", "3");
                params.put("data-section-id", "2");
                break;
            case 2:
                params.put("type", "3");
                params.put("data-section-id", "201");
                break;
            case 3:
                params.put("type", "6");
                params.put("data-section-id", "81");
                break;
            case 4:
                params.put("type", "6");
                params.put("data-section-id", "81");
                break;
            case 5:
                params.put("type", "6");
                params.put("data-section-id", "80");
                break;
            default:
                break;
        }
        return params;
    }

    @Override
    protected void setupTabs(Bundle bundle) {
        // A home banner passes only its section number: the three tabs use the fixed section params.
        if (bundle.containsKey("extra_section_theme")) {
            // containsKey has already passed; getInt still returns 0 if the stored value is not an
            // int, which selects the position 0 params.
            int position = bundle.getInt("extra_section_theme");
            String url = StoreApi$ThemeStore.sectionDetailUrl;
            fragments.add(ThemeListFragment.newInstance(activity.getString(R.string.sort_new), url,
                    buildSortOneParams(position), "Theme Section"));
            ThemeListFragment downloads = ThemeListFragment.newInstance(activity.getString(R.string.sort_download),
                    url, buildSortTwoParams(position), "Theme Section");
            // The mode is set after newInstance because it writes into the arguments Bundle that
            // newInstance attaches.
            downloads.setDownloadMode();
            fragments.add(downloads);
            ThemeListFragment likes = ThemeListFragment.newInstance(activity.getString(R.string.sort_like),
                    url, buildSortThreeParams(position), "Theme Section");
            likes.setLikeMode();
            fragments.add(likes);
            // Returning here keeps the key-based tabs below from being added as a second set of
            // three.
            return;
        }
        String group = bundle.getString("key_groupId");
        String sectionId = bundle.getString("key_sectionId");
        String type = bundle.getString("key_Type");
        String requestUrl = bundle.getString("key_requestUrl");
        // An absent or empty URL falls back to the same section detail URL the banner path uses.
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = StoreApi$ThemeStore.sectionDetailUrl;

        }
        // One fresh map per tab; a shared map would let the later puts of sort 2 and 3 overwrite
        // the earlier tab's sort.
        HashMap newParams = buildBaseParams(group, sectionId, type);
        newParams.put("sort", String.valueOf(1));
        fragments.add(ThemeListFragment.newInstance(activity.getString(R.string.sort_new), requestUrl, newParams,
                "Theme Section"));
        HashMap downloadParams = buildBaseParams(group, sectionId, type);
        downloadParams.put("sort", String.valueOf(2));
        ThemeListFragment downloadFragment = ThemeListFragment.newInstance(activity.getString(R.string.sort_download),
                requestUrl, downloadParams, "Theme Section");
        downloadFragment.setDownloadMode();
        fragments.add(downloadFragment);
        HashMap likeParams = buildBaseParams(group, sectionId, type);
        likeParams.put("sort", String.valueOf(3));
        ThemeListFragment likeFragment = ThemeListFragment.newInstance(activity.getString(R.string.sort_like),
                requestUrl, likeParams, "Theme Section");
        likeFragment.setLikeMode();
        fragments.add(likeFragment);
    }
}
