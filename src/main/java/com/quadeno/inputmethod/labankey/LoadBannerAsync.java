/*
 * Picks the first unshown, unexpired ad from the activity's adsSpecs, reports its impression and
 * downloads its image in the background, then shows the image in the banner on the UI thread. When
 * an image is shown and the ad has a positive display time, it schedules BannerRefreshRunnable to
 * pick the next ad after that delay. When nothing is shown, it asks the activity to load a fresh
 * batch.
 */
package com.quadeno.inputmethod.labankey;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

public class LoadBannerAsync extends AsyncTask{

    private ThemeSlideActivity activity;
    /**
     * Copied from the chosen ad's adTime in doInBackground and used as the refresh delay in
     * onPostExecute; it stays 0 when no ad is chosen.
     */
    private long adDisplayTime = 0;

    public LoadBannerAsync(ThemeSlideActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        for (AdsSpecs ads : activity.adsSpecs) {
            if (!ads.shown) {
                // Expired ad: for example, with loadTime 1000, adExpireTime 500 and a current time
                // of 1600, the elapsed 600 exceeds 500, so the ad is skipped.
                if (System.currentTimeMillis() - ads.loadTime > ads.adExpireTime) {
                    continue;
                }
                if (!TextUtils.isEmpty(ads.mediaUrl)) {
                    // Ads whose package is already installed on the device are passed over.
                    if (TextUtils.isEmpty(ads.adPackage) || !LabanKeyUtils.isPackageInstalled(ads.adPackage, activity.context)) {
                        // Notify that it has been shown
                        LabanKeyUtils.sendRequest(ads.trackingUrl, 1);

                        // Send impressions to third parties
                        if (ads.thirdPartyImpressionUrls != null) {
                            for (String impressionUrl : ads.thirdPartyImpressionUrls) {
                                if (!TextUtils.isEmpty(impressionUrl)) {
                                    LabanKeyUtils.sendRequest(impressionUrl, 1);
                                }
                            }
                        }

                        // The ad is marked shown before its image is downloaded, so a failed
                        // download still uses it up.
                        ads.shown = true;
                        activity.bannerClickUrl = ads.clickUrl;
                        adDisplayTime = ads.adTime;
                        return ThemeSlideActivity.downloadBitmap(ads.mediaUrl);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        Bitmap bmp = (Bitmap)bitmap;
        super.onPostExecute(bmp);
        if(bmp != null) {
            activity.bannerView.setImageBitmap(bmp);
            activity.showBanner();
            activity.bannerLoaded = true;
            if (adDisplayTime > 0) {
                activity.handler.postDelayed(new BannerRefreshRunnable(activity), adDisplayTime);
            }
        } else {
            activity.loadAds();
        }
    }
}
