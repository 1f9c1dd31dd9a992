/*
 * Installs every theme now listed in the search results, walking the result types in order and
 * each type's list of themes. It also applies the theme whose download just finished, when an
 * apply is pending. The pending flag and the theme id come from the download broadcast receiver.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.SearchResultType;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;

import java.util.ArrayList;

class SearchActivity$2 implements Runnable {
    final SearchActivity activity;

    SearchActivity$2(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(this.activity.resultAdapter != null) {
            for(int i = 0; i < this.activity.resultTypes.size(); ++i) {
                SearchResultType type = (SearchResultType)this.activity.resultTypes.get(i);
                // Each key in resultTypes is expected to have a list in the adapter's map; a
                // missing key would give a null list here.
                ArrayList<? extends DownloadableTheme> themes = (ArrayList)this.activity.resultAdapter.getThemesByType().get(type.getKey());
                for(int j = 0; j < themes.size(); j++) {
                    DownloadableTheme theme = themes.get(j);
                    theme.install(this.activity);
                    // Apply the theme whose download has just completed
                    if(this.activity.searchPending && this.activity.lastKeyword.equals(theme.getThemeId())) {
                        // Clearing the flag on the first match means a theme listed under two
                        // result types is applied only once.
                        this.activity.searchPending = false;
                        Utils.applyThemeByName(this.activity, theme.getDisplayName());
                    }
                }
            }

            // Shown whenever the adapter exists, even when no theme matched the pending id.
            this.activity.showInstalledMsg();
        }
    }
}
