/*
 * Applies deferred updates to a themes fragment, picked by type. Types 0 to 2 look up a string key
 * in the fragment's itemPositions map and refresh the single item stored there. Type 0 also falls
 * back to refreshing all items when the key is the update-all action, and any other type hands a
 * list to ThemeDetailFragment.showThemeInfo.
 */
package com.quadeno.labankey.themestore.fragment;

import java.io.Serializable;
import java.util.ArrayList;

public final class ThemeUpdateRunnable implements Runnable {
    /**
     * Type of Update Theme Runnable: 0 to 2 refresh the item stored for a key (0 also refreshes
     * all items on "ACTION_UPDATE_ALL_THEME"), anything else passes a list to a ThemeDetailFragment.
     */
    public final int type;
    public final BaseThemesFragment fragment;
    public final Serializable data;

    public ThemeUpdateRunnable(BaseThemesFragment fragment, Serializable data, int type) {
        this.type = type;
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                String action = (String) data;
                // Keys with no stored position are ignored, so an update for a theme not in the
                // list changes nothing.
                if (fragment.itemPositions.containsKey(action)) {
                    fragment.refreshItem((Integer) fragment.itemPositions.get(action));
                } else if ("ACTION_UPDATE_ALL_THEME".equals(action)) {
                    fragment.refreshAllItems();
                }
                break;
            case 1:
                String key = (String) data;
                if(fragment.itemPositions.containsKey(key)) {
                    fragment.refreshItem((Integer) fragment.itemPositions.get(key));
                }
                break;
            case 2:
                String themeId = (String)data;
                if(fragment.itemPositions.containsKey(themeId)) {
                    fragment.refreshItem((Integer) fragment.itemPositions.get(themeId));
                }
                break;
            default:
                // This type needs the fragment to be a ThemeDetailFragment.
                ThemeDetailFragment.showThemeInfo((ThemeDetailFragment) fragment, (ArrayList) data);
                break;
        }
    }
}
