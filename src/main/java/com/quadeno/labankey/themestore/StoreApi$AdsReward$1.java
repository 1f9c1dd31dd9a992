/*
 * Fetches an ad token pair from StoreApi$AdsReward.fetchAdToken as the task's background result. A
 * JSONException is recorded with setException, and the result becomes null, so callers must check
 * the stored exception before using the pair.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;
import android.util.Pair;

import org.json.JSONException;

final class StoreApi$AdsReward$1 extends StoreApi$CallBackAsyncTask {
    StoreApi$AdsReward$1(Context context) {
        super();

        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.fetchAdsToken();
    }

    private final Pair<String, Integer> fetchAdsToken() {
        try {
            return StoreApi$AdsReward.fetchAdToken();
        } catch (JSONException exception) {
            this.setException(exception);
            return null;
        }
    }

    final Context context;
}
