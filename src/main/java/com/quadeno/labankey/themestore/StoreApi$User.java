/*
 * Updates the signed-in account's display name on the store server. updateUserInfo blocks on the
 * network and throws IOException for a non-zero error code. updateUserInfoAsync runs it on a
 * background task, and the ResponseListener gets either the new name or the exception on the main
 * thread.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;

import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.utils.Installation;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;
import com.quadeno.labankey.user.model.UserInfo;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApi$User {

    /**
     * Sends the account email and token with the new name and three device identifiers. A reply
     * without an error key throws JSONException.
     */
    static void updateUserInfo(Context context, String name) throws IOException, JSONException {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", UserInfo.getInstance(context).getEmail());
        params.put("token", UserInfo.getInstance(context).getToken());
        params.put("name", name);
        params.put("device", DeviceUtils.getDeviceId(context));
        params.put("unique_id", Installation.getUniqueId(context));
        params.put("zid", LoggerUtils.getDeviceId());

        HttpConnectionUtils httpConnectionUtils = HttpConnectionUtils.getInstance(context);
        String res = httpConnectionUtils.postForm("https://api.themestore.example/lbk/themes/update-user-info", params);
        JSONObject jsonObject = new JSONObject(res);
        int error = jsonObject.getInt("error");
        if (error != 0) {
            throw new IOException("Error when update info. Error code: " + jsonObject.getInt("error"));
        }
    }

    public static void updateUserInfoAsync(final Context context, final String name, final ResponseListener listener) {
        new StoreApi$CallBackAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String newName = null;
                try {
                    updateUserInfo(context, name);
                    // The name is returned only after a successful update; on failure the listener
                    // gets onError instead.
                    newName = name;
                } catch (Exception e) {
                    setError(e);
                    // Only IOExceptions, including the one for a non-zero error code, are also
                    // recorded in the crash log.
                    if (e instanceof IOException) {
                        Crashlytics.recordNonNetworkException(e);
                    }
                }
                return newName;
            }
        }.executeWithListener(listener);
    }

}
