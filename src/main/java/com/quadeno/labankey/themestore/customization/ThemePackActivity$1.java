/*
 * Loads the theme list off the main thread and, back on the main thread, fills the activity's
 * shared collections and builds the sectioned grid. doInBackground fetches the themes.
 * onPostExecute then drops random packs, marks themes already in the pack as selected and groups
 * the rest by app label in first-seen order. It creates the adapter only at the end, because the
 * adapter reads sectionKeys and themesBySection when it counts and binds.
 */
package com.quadeno.labankey.themestore.customization;

import android.os.AsyncTask;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.ThemeInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class ThemePackActivity$1 extends AsyncTask<Void, Void, List<ThemeInfo>> {
    ThemePackActivity$1(ThemePackActivity themePackActivity) {
        activity = themePackActivity;
    }
    final ThemePackActivity activity;
    @Override
    protected final List<ThemeInfo> doInBackground(Void[] params) {
        return ThemeInfo.getThemesForPackActivity(activity);
    }

    @Override
    protected final void onPostExecute(List themeInfos) {
        int iTheme = themeInfos.size();
        // Walks the list from the end so that a removal never shifts an index still to be visited;
        // with 3 items, indices 2, 1 and 0 are checked in that order.
        do {
            if (--iTheme < 0)
                break;
            ThemeInfo themeInfo = (ThemeInfo)themeInfos.get(iTheme);
            if (themeInfo.isRandomPack())
                themeInfos.remove(iTheme);
        } while (true);
        activity.themesBySection.clear();
        activity.sectionKeys.clear();
        activity.allThemes = themeInfos;
        Iterator iterator = activity.allThemes.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ThemeInfo themeInfo = (ThemeInfo)iterator.next();
            if (activity.pack.containsTheme(themeInfo)) {
                activity.selectedThemes.add(themeInfo);
            }
        } while (true);
        // The set records labels already seen, so each label gets one section key in the order it
        // first appears, and later themes with that label join the existing list.
        HashSet set = new HashSet();
        int i = 0;
        while (i < activity.allThemes.size()) {
            ThemeInfo themeInfo = (ThemeInfo)activity.allThemes.get(i);
            String label = themeInfo.appLabel;
            if (!set.contains(label)) {
                activity.sectionKeys.add(label);
                activity.themesBySection.put(label, new ArrayList());
                set.add(label);
            }
            ((List)activity.themesBySection.get(themeInfo.appLabel)).add(themeInfo);
            i++;
        }
        RecyclerView recyclerView = (RecyclerView)activity.findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, activity.getResources().getInteger(R.integer.theme_grid_columns));
        activity.themeAdapter = new ThemePackActivity$ThemeAdapter(activity, activity);
        activity.themeAdapter.attachLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(activity.themeAdapter);
    }
}
