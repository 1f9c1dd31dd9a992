/*
 * Claims the ad reward off the main thread; a JSON parse failure reaches the listener as an error,
 * while a null result still arrives as success.
 */
package com.quadeno.labankey.themestore;

import org.json.JSONException;
import org.json.JSONObject;

class ClaimAdRewardTask extends StoreApi$CallBackAsyncTask<Void, Void, JSONObject> {

    @Override
    protected JSONObject doInBackground(Void[] objects) {
        JSONObject adReward = null;
        try {
            adReward = StoreApi$AdsReward.claimAdReward();
        } catch (JSONException e) {
            setError(e);
        }
        return adReward;
    }
}
