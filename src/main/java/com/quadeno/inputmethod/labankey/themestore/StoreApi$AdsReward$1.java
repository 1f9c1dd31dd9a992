/*
 * Background task that runs StoreApi$AdsReward.fetchAdToken off the main thread; a JSONException
 * from parsing the reply is stored with setError, so the listener receives onError instead of a
 * result.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;
import android.util.Pair;

import org.json.JSONException;

final class StoreApi$AdsReward$1 extends StoreApi$CallBackAsyncTask<Void, Void, Pair<String, Integer>> {
    final Context context;

    StoreApi$AdsReward$1(Context context) {
        this.context = context;
    }

    @Override
    protected final Pair<String, Integer> doInBackground(Void... voids) {
        try {
            return StoreApi$AdsReward.fetchAdToken(this.context);
        } catch (JSONException e) {
            setError(e);
            return null;
        }
    }
}
