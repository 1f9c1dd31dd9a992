/*
 * Background task that calls StoreApi$AdsReward.claimReward with the stored token; a JSONException
 * is handed to setError, so the listener gets onError, while a null result from claimReward still
 * reaches onResponse.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

final class StoreApi$AdsReward$2 extends StoreApi$CallBackAsyncTask<Void, Void, JSONObject> {
    final Context context;
    final String adToken;

    StoreApi$AdsReward$2(Context context, String adToken) {
        this.context = context;
        this.adToken = adToken;
    }

    @Override
    protected final JSONObject doInBackground(Void... voids) {
        try {
            return StoreApi$AdsReward.claimReward(this.context, this.adToken);
        } catch (JSONException e) {
            setError(e);
            return null;
        }
    }
}
