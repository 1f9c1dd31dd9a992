/*
 * Fetches an ad token and its error code as a Pair off the main thread; a JSON parse failure
 * reaches the listener as an error.
 */
package com.quadeno.labankey.themestore;

import android.util.Pair;

import org.json.JSONException;

class FetchAdTokenTask extends StoreApi$CallBackAsyncTask<Void, Void, Pair> {

    @Override
    protected Pair doInBackground(Void[] objects) {
        Pair token = null;
        try {
            token = StoreApi$AdsReward.fetchAdToken();
        } catch (JSONException e) {
            setError(e);
        }
        return token;
    }

}
