/*
 * Claims an ad reward through StoreApi$AdsReward.claimAdReward and returns the resulting
 * JSONObject as the task result.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

final class StoreApi$AdsReward$2 extends StoreApi$CallBackAsyncTask {
    StoreApi$AdsReward$2(Context context, String adToken) {
        super();

        this.context = context;
        this.adToken = adToken;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.claimRewardInBackground();
    }

    private final JSONObject claimRewardInBackground() {
        try {
            return StoreApi$AdsReward.claimAdReward();
        } catch (JSONException exception) {
            // The JSONException is kept with setException rather than thrown, and the null result
            // signals the failure to whatever reads the task's outcome.
            this.setException(exception);
            return null;
        }
    }

    final Context context;
    final String adToken;
}
