/*
 * Supplies an OAuth access token as a JSON object, first from a cached copy in OauthStorage and
 * otherwise by exchanging the SDK's OAuth code at the token endpoint. A freshly fetched token gets
 * a local expiry 30 minutes ahead and is written back to storage, so later calls within that
 * window skip the network.
 */
package com.ralravel.zalo.zalosdk.auth.internal;

import android.content.Context;

import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.oauth.OauthStorage;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessTokenProvider {
    private OauthStorage storage = null;

    public String meUrl = "https://graph.zaloapp.com/v2.0/me";

    public AccessTokenProvider(OauthStorage storage) {
        this.storage = storage;
    }

    final JSONObject getValidToken(Context context) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(storage.getAccessTokenNewAPI());
            // expires_in holds an absolute time in milliseconds, as written below, not a duration,
            // so it compares directly with the clock.
            if (jsonObject.getLong("expires_in") < System.currentTimeMillis()) {
                jsonObject = null;
            }
        } catch (Exception e) {
        }
        if (jsonObject != null) {
            return jsonObject;
        }
        jsonObject = null;
        try {
            HttpClientRequest httpClientRequest = new HttpClientRequest(HttpClientRequest.Type.POST, "https://oauth.zaloapp.com/v3/mobile/access_token");
            httpClientRequest.addParams("code", ZaloSDK.Instance.getOAuthCode());
            httpClientRequest.addParams("pkg_name", AppInfo.getPackageName(context));
            httpClientRequest.addParams("sign_key", AppInfo.getApplicationHashKey(context));
            httpClientRequest.addParams("app_id", ZaloSDK.Instance.getAppID() + "");
            httpClientRequest.addParams("version", ZaloSDK.Instance.getVersion());
            httpClientRequest.addParams("zdevice", ZaloSDK.Instance.getBaseAppInfo().prepareDeviceIdData().toString());
            httpClientRequest.addParams("ztracking", ZaloSDK.Instance.getBaseAppInfo().prepareTrackingData().toString());
            httpClientRequest.addHeader("gid", ZaloSDK.Instance.getDeviceId());
            JSONObject json = httpClientRequest.getJSON();
            jsonObject = json;
            // A missing error field counts as -1, so the response is returned unchanged unless
            // error is zero or more; a null response stays null.
            if (!(json == null || json.optInt("error", -1) < 0)) {
                json = json.optJSONObject("data");
                jsonObject = json;
                // A successful response without a data object yields null.
                if (jsonObject != null) {
                    jsonObject.put("error", 0);
                    // 30 * 60 * 1000 = 1,800,000 ms; a token fetched at t = 1,000,000 is cached
                    // until 2,800,000.
                    jsonObject.put("expires_in", System.currentTimeMillis() + (30 * 60 * 1000));
                    storage.setAccessTokenNewAPI(jsonObject.toString());
                }
            }
        } catch (JSONException e2) {
        }
        return jsonObject;
    }

    /**
     * Joins with commas and no trailing one: {"a","b","c"} gives "a,b,c"; null or empty gives "".
     */
    public static String joinWithComma(String[] arr) {
        if (arr == null || arr.length <= 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < arr.length - 1; i++) {
            buffer.append(arr[i]);
            buffer.append(",");
        }
        buffer.append(arr[arr.length - 1]);
        return buffer.toString();
    }
}
