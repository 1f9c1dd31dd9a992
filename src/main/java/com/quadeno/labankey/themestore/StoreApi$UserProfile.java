/*
 * Fetches a user's public profile JSON by email. The blocking fetchUserProfile throws on failure,
 * and fetchUserProfileAsync delivers its result or exception to a ResponseListener on the main
 * thread.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;

import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.labankey.report.Crashlytics;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApi$UserProfile {

    /**
     * Sends only the email and a fixed app version number, with no account token. A non-zero error
     * code throws IOException, and a successful reply is returned whole, error field included.
     */
    static JSONObject fetchUserProfile(Context context, String email) throws IOException, JSONException {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("version", String.valueOf(24100151));

        HttpConnectionUtils httpConnectionUtils = HttpConnectionUtils.getInstance(context);
        String res = httpConnectionUtils.postForm("https://api.themestore.example/lbk/themes/get-user-profile", params);
        JSONObject jsonObject = new JSONObject(res);
        int error = jsonObject.getInt("error");
        if (error != 0) {
            throw new IOException("Error when update info. Error code: " + jsonObject.getInt("error"));
        }
        return jsonObject;
    }

    public static void fetchUserProfileAsync(final Context context, final String email, final ResponseListener listener) {
        new StoreApi$CallBackAsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                JSONObject json = null;
                try {
                    json = fetchUserProfile(context, email);
                } catch (Exception e) {
                    setError(e);
                    // IOExceptions, which include a non-zero error code, are also recorded in the
                    // crash log; every exception reaches the listener.
                    if (e instanceof IOException) {
                        Crashlytics.recordNonNetworkException(e);
                    }
                }
                return json;
            }
        }.executeWithListener(listener);
    }

}
