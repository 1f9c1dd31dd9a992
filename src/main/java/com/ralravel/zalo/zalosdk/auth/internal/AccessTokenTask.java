/*
 * Runs an OpenAPI request on a background thread: it obtains a token through AccessTokenProvider,
 * adds it to the request passed to execute, and delivers the JSON reply to a weakly held callback
 * on the main thread. Local failures are reported as error objects instead, -1004 when no OAuth
 * code is set and -1008 when no token could be obtained.
 */
package com.ralravel.zalo.zalosdk.auth.internal;

import android.content.Context;
import android.os.AsyncTask;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.oauth.ZaloOpenAPICallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessTokenTask extends AsyncTask<HttpClientRequest, Void, JSONObject> {
    final AccessTokenProvider owner;
    WeakReference<ZaloOpenAPICallback> callback;
    Context context;

    public AccessTokenTask(AccessTokenProvider owner, Context context, WeakReference<ZaloOpenAPICallback> callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final JSONObject doInBackground(HttpClientRequest... params) {
        // Only the first request is used; execute must be given at least one.
        HttpClientRequest request = params[0];
        if (ZaloSDK.Instance.getOAuthCode() == null || ZaloSDK.Instance.getOAuthCode().equals(""))
            try {
                return new JSONObject("{\"error\":-1004}");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        JSONObject jsonObject = owner.getValidToken(context);
        if (jsonObject == null) {
            try {
                return new JSONObject("{\"error\":-1008}");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        // A token object without access_token, such as an error reply from the token endpoint, is
        // handed to the callback as the result.
        if (jsonObject.has("access_token")) {
            request.addParams("access_token", jsonObject.optString("access_token"));
            return request.getJSON();
        } else return jsonObject;
    }

    @Override
    protected final void onPostExecute(JSONObject result) //به این صورت هست که با توجه به خطای رخ داده شده نتایج برای ما بر میگردد
    {
        try {
            if (result != null) {
                // If the callback has been garbage-collected the result is dropped; a null result
                // becomes error -1112, and exceptions thrown by the callback are swallowed.
                if ((callback != null) && (callback.get() != null)) {
                    callback.get().onResult(result);
                }
            } else if ((callback != null) && (callback.get() != null)) {
                callback.get().onResult(new JSONObject("{\"error\":-1112}"));
            }
        } catch (Exception ignore) {

        }

    }
}
