/*
 * Loads every theme off the main thread and, back on the UI thread, builds the pack editor's
 * sectioned grid from it. doInBackground fetches the themes through ThemeInfo.getAll.
 * onPostExecute then drops theme packs, so packs are never offered for selection. It marks themes
 * already in packInfo as selected, groups the rest by category into the activity's sectionTitles
 * and themesBySection, and finally attaches a fresh ThemeAdapter that reads those shared fields.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.os.AsyncTask;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class ThemePackActivity$1 extends AsyncTask<Void, Void, List<ThemeInfo>> {
    final ThemePackActivity activity;

    ThemePackActivity$1(ThemePackActivity activity) {
        this.activity = activity;
    }

    protected List<ThemeInfo> doInBackground(Void... voids) {
        return ThemeInfo.getAll(activity);
    }

    protected void onPostExecute(List<ThemeInfo> themeInfos) {
        List<ThemeInfo> themes = themeInfos;

        // Walks backwards so removing an index does not shift entries still to be checked; e.g.
        // with packs at indexes 1 and 2 of 4, index 2 goes first and index 1 still points at the
        // same theme.
        for (int i = themes.size() - 1; i >= 0; --i) {
            if (themes.get(i).isThemePack()) {
                themes.remove(i);
            }
        }

        // Cleared first because onStart runs this task each time the screen starts, and the
        // grouping below only appends.
        this.activity.themesBySection.clear();
        this.activity.sectionTitles.clear();
        this.activity.themes = themeInfos;

        for (ThemeInfo themeInfo : this.activity.themes) {
            if (this.activity.packInfo.containsTheme(themeInfo)) {
                this.activity.selectedThemes.add(themeInfo);
            }
        }

        // Section order follows the first appearance of each category; e.g. categories A, B, A
        // give titles [A, B] with two themes under A.
        HashSet<String> existTitles = new HashSet<>();

        for (int i = 0; i < this.activity.themes.size(); ++i) {
            ThemeInfo themeInfo = this.activity.themes.get(i);
            String title = themeInfo.category;
            if (!existTitles.contains(title)) {
                this.activity.sectionTitles.add(title);
                this.activity.themesBySection.put(title, new ArrayList<>());
                existTitles.add(title);
            }

            this.activity.themesBySection.get(themeInfo.category).add(themeInfo);
        }

        RecyclerView list = this.activity.findViewById(R.id.list_themes);
        // The same layout manager instance is handed to both the adapter and the list.
        GridLayoutManager layoutManager = new GridLayoutManager(this.activity, this.activity.getResources().getInteger(R.integer.columns_count));
        this.activity.themeAdapter = new ThemePackActivity$ThemeAdapter(this.activity, this.activity);
        this.activity.themeAdapter.setLayoutManager(layoutManager);
        list.setLayoutManager(layoutManager);
        list.setAdapter(this.activity.themeAdapter);
    }
}
