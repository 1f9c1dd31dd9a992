/* Stand-in for the http client library the ad SDK imports as com.http.client.request (no registry
 * serves it): the callback of a finished request, code 0 for success. */
package com.http.client.request;

import org.json.JSONObject;

public interface CompletionListener {
    void onCompleted(int code, String message, JSONObject response);
}
