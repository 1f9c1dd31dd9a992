/* Stand-in, written for the build, for ZaloOpenAPICallback of the Zalo SDK (com.ralravel.zalo: sign-in,
 * device tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.oauth;

import org.json.JSONObject;

/**
 * Result of an open API call: the answer's JSON, {"error": code} on failure.
 */
public interface ZaloOpenAPICallback {
    void onResult(JSONObject result);
}
