/*
 * Fetches a batch of ads from a JSON endpoint on a background thread, fills the activity's
 * adsSpecs list, and then hands over to LoadBannerAsync to show one. onPreExecute empties the list
 * on the UI thread before the fetch, so each run replaces the previous batch instead of appending
 * to it. Each entry of the response's data array becomes one AdsSpecs stamped with the same load
 * time. An entry missing a required field is skipped without stopping the others. The chain
 * continues only while the activity is in the foreground with network available.
 */
package com.quadeno.inputmethod.labankey;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadAdsAsync extends AsyncTask {
    private ThemeSlideActivity activity;
    /* package */ LoadAdsAsync(ThemeSlideActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchAds();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute((Void)result);
        // The banner load runs even when the fetch produced no ads; LoadBannerAsync then finds
        // nothing and calls loadAds again, which its 30 second throttle holds back.
        if(ThemeSlideActivity.isInForeground && LabanKeyUtils.isNetworkAvailable(activity.context)) {
            new LoadBannerAsync(activity).execute();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the list is already empty when the new
        // batch is parsed.
        activity.adsSpecs.clear();
    }

    private Void fetchAds() {
        // Without network the string stays null, so the method only logs an error and the list
        // stays empty.
        String fetchedDataString = LabanKeyUtils.isNetworkAvailable(activity.context) ? LabanKeyUtils.sendRequest("http://api.ads.example/rdext/json?zoneId=YOUR_ZONE_ID&count=100", 1) : null;
        // Taken once so every ad of this batch shares the same loadTime, which LoadBannerAsync
        // compares with adExpireTime to skip stale ads.
        long adLoadTime = System.currentTimeMillis();

        if(!TextUtils.isEmpty(fetchedDataString)) {
            try {
                JSONObject resultJson = new JSONObject(fetchedDataString);
                // A missing or non-array data key throws a JSONException that the outer handler
                // catches, so no ad from this response is added.
                JSONArray jsonDataArray = resultJson.getJSONArray("data");
                for(int i = 0; i < jsonDataArray.length(); i++) {
                    // Per-entry handler: if any required key below is absent or of the wrong type,
                    // getInt, getLong or getString throws, and only this entry is logged and
                    // skipped.
                    try {
                    JSONObject dataObject = jsonDataArray.getJSONObject(i);
                    AdsSpecs ads = new AdsSpecs();
                    // Required fields whose values are not used
                    dataObject.getInt("iheight");
                    dataObject.getInt("iwidth");
                    dataObject.getInt("zheight");
                    dataObject.getInt("zwidth");
                    dataObject.getString("format");
                    String mediaurl = dataObject.getString("mediaurl");
                    ads.mediaUrl = mediaurl;
                    String trackingurl = dataObject.getString("trackingurl");
                    ads.trackingUrl = trackingurl;
                    String clickurl = dataObject.getString("clickurl");
                    ads.clickUrl = clickurl;
                    long adtime = dataObject.getLong("adtime");
                    ads.adTime = adtime;
                    long adexpire = dataObject.getLong("adexpired");
                    ads.adExpireTime = adexpire;
                    String adpackage = dataObject.getString("adpackage");
                    ads.adPackage = adpackage;
                    // The third-party list is optional. If it is absent, the error is logged and
                    // the ad is still added with thirdPartyImpressionUrls left null. An empty
                    // array also leaves it null.
                    try {
                        JSONArray jsonImpressionUrls = dataObject.getJSONArray("thirdPartyImpressionUrl");
                        if (jsonImpressionUrls.length() > 0) {
                            String[] thirdPartyImpressionUrlArray = new String[jsonImpressionUrls.length()];
                            ads.thirdPartyImpressionUrls = thirdPartyImpressionUrlArray;
                            for(int j = 0; j < jsonImpressionUrls.length(); j++) {
                                thirdPartyImpressionUrlArray[j] = jsonImpressionUrls.getString(j);
                            }
                        }
                    } catch(JSONException e) {
                        e.printStackTrace();
                        Log.w("LoadAdsAsync", "Couldn't get third party urls");
                    }

                    // shown starts false, so LoadBannerAsync may pick this ad once.
                    ads.loadTime = adLoadTime;
                    ads.shown = false;
                    activity.adsSpecs.add(ads);
                    } catch (JSONException e) {
                        Log.w("LoadAdsAsync", "Skipping malformed ad entry " + i, e);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("LoadAdsAsync", "Couldn't get any data from the url");
        }
        return null;
    }
}
