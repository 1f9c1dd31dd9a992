/*
 * Callback for UserAPI requests. error is the server's code, or -1 with a null result when the
 * request or parsing fails.
 */
package com.quadeno.inputmethod.labankey.user;

import org.json.JSONObject;

public interface UserAPI$OnRequestAPI {
    void onResult(int error, JSONObject result);
}
