/*
 * Posted by LoadBannerAsync after an ad's display time; when run, it starts another banner load
 * only if the theme screen is still in the foreground with network available.
 */
package com.quadeno.inputmethod.labankey;

import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

class BannerRefreshRunnable implements Runnable {
    private ThemeSlideActivity activity;
    /* package */ BannerRefreshRunnable(ThemeSlideActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if(ThemeSlideActivity.isInForeground && LabanKeyUtils.isNetworkAvailable(activity.context)) {
            new LoadBannerAsync(activity).execute();
        }
    }
}
