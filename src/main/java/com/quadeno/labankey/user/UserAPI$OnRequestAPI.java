/*
 * Result callback for UserAPI requests: the server's error code and parsed JSON, or -1 and null
 * when no usable reply came back.
 */
package com.quadeno.labankey.user;

import org.json.JSONObject;

public interface UserAPI$OnRequestAPI {
    void onResult(int error, JSONObject jsonObject);
}
