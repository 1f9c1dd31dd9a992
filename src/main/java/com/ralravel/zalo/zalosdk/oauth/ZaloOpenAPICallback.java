package com.ralravel.zalo.zalosdk.oauth;

import org.json.JSONObject;

/**
 * Result of an open API call: the answer's JSON, {"error": code} on failure.
 */
public interface ZaloOpenAPICallback {
    void onResult(JSONObject result);
}
