/*
 * Reacts to broadcasts for the search screen: a download-completed broadcast saves the theme id
 * and marks an apply as pending. Every broadcast this receiver gets, whatever its action, then
 * shows the downloaded message.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SearchActivity$1 extends BroadcastReceiver {
    final SearchActivity activity;

    SearchActivity$1(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.quadeno.labankey.action.download.completed".equals(intent.getAction())) {
            if(intent.hasExtra("extra_theme_id")) {
                // The id goes into lastKeyword, which SearchActivity$2 later compares with each
                // result's theme id.
                this.activity.lastKeyword = intent.getExtras().getString("extra_theme_id");
            }

            this.activity.searchPending = true;
        }

        this.activity.showDownloadedMsg();
    }
}
