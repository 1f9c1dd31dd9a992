/*
 * Supplies the Facebook Audience Network bidder token through a lazily created singleton.
 * getBiddingToken returns the token held in a static field. When that field is empty and the
 * verbose flag is set, it falls back to the value in a private SharedPreferences file and starts a
 * background task. That task initializes the SDK, fetches a fresh token, stores it in the static
 * field and persists it. The persisted value lets a later run return a token before its own fetch
 * completes.
 */
package com.dorrivo.ads.partner.helper;

import async.task.BaseTask;
import async.task.TaskExecutor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorrivo.Dorrivo;
import com.dorrivo.util.ReflectionUtils;
import com.dorrivo.model.config.AdConfig2;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

public class ZAdsFacebookExtension {
    static final String TAG = ZAdsFacebookExtension.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static ZAdsFacebookExtension mInstance = null;

    /**
     * Static, so the value written by the background task is visible to every later
     * getBiddingToken call, which reads it before the preferences.
     */
    static String mBiddingToken = null;

    //
    // Local
    //
    Context mContext = null;
    /**
     * Opened lazily in a preferences file named after the class's simple name, then reused for all
     * reads and writes.
     */
    private SharedPreferences mPreferences = null;//Cache

    //
    // Task Fetching Bidding Token
    //
    private BaseTask<Void> mAdsTask = null;

    /**
     * Errors are logged and not rethrown, so the instance still exists if preferences could not be
     * opened; each later read or write calls initPrefCache again.
     */
    private ZAdsFacebookExtension(Context context) {
        try {
            mContext = context;
            initPrefCache();
        } catch (Exception e) {
            Dorrivo.e(TAG, "ZAdsFacebookExtension", e);
        }
    }

    /**
     * Only the context from the first call is kept; the context passed on later calls is ignored
     * once the instance exists.
     */
    public static ZAdsFacebookExtension getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ZAdsFacebookExtension(context);
        return mInstance;
    }

    /**
     * The task is built only when the verbose flag is set and Facebook is supported. onPreExecute
     * initializes the SDK before doInBackground asks for a token.
     */
    private void initBiddingToken() {
        try {
            if (AdConfig2.isVerbose && Dorrivo.isSupport("facebook")) {
                mAdsTask = new BaseTask<Void>() {

                    @Override
                    public void onPreExecute() {
                        try {
                            AudienceNetworkAds.initialize(mContext);
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onPreExecute", e);
                        }
                    }

                    @Override
                    public Void doInBackground() {
                        try {
                            // The same conditions are checked again when the task actually runs.
                            if (AdConfig2.isVerbose && Dorrivo.isSupport("facebook")) {
                                // Checking for the class by name keeps the BidderTokenProvider
                                // call from running where that class is not on the classpath.
                                if (ReflectionUtils.isClassAvailable("com.facebook.ads.BidderTokenProvider")) {
                                    mBiddingToken = BidderTokenProvider.getBidderToken(mContext);
                                    // Only a non-empty token is persisted, so an empty or null
                                    // result leaves the previously cached token in place.
                                    if (mBiddingToken != null && mBiddingToken.length() != 0)
                                        setBiddingTokenToPrefCache(mBiddingToken);
                                }
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "doInBackground", e);
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                    }

                };
            }
            TaskExecutor.execute(mAdsTask);
        } catch (Exception e) {
            Dorrivo.e(TAG, "initBiddingToken", e);
        }
    }

    private void initPrefCache() {
        try {
            if (mPreferences == null) {
                mPreferences = mContext.getSharedPreferences(TAG,
                        Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "initPrefCache", e);
        }
    }

    @SuppressLint("ApplySharedPref")
    final boolean setBiddingTokenToPrefCache(String token) {
        boolean isSuccess = false;
        try {
            initPrefCache();
            isSuccess = mPreferences.edit().putString("FB_BIDDING_TOKEN", token).commit();
        } catch (Exception e) {
            Dorrivo.e(TAG, "setBiddingTokenToPrefCache", e);
        }
        return isSuccess;
    }

    /**
     * Returns null when nothing was stored under the key or the preferences could not be read.
     */
    private String getBiddingTokenFromPrefCache() {
        String token = null;
        try {
            initPrefCache();
            token = mPreferences.getString("FB_BIDDING_TOKEN", null);
        } catch (Exception e) {
            Dorrivo.e(TAG, "getBiddingTokenFromCache", e);
        }
        return token;
    }

    public String getBiddingToken() {
        String token = null;
        try {
            token = mBiddingToken;
            if (AdConfig2.isVerbose) {
                // For example, on the first call in a run the static field is null, so the token
                // saved by an earlier run (or null) is returned and a fetch starts; after that
                // fetch stores a non-empty token, later calls return it and skip this branch.
                if (token == null || token.length() == 0) {
                    token = getBiddingTokenFromPrefCache();
                    initBiddingToken();
                }
                Dorrivo.p(TAG, "FAN Bidding Token: " + token);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "getBiddingToken", e);
        }
        return token;
    }

}
