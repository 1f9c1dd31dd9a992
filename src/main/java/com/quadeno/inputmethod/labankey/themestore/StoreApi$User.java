/*
 * Updates the account's display name on the store server; updateUserNameAsync runs the blocking
 * updateUserName in StoreApi$User$1 and reports through a ResponseListener.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;

import com.quadeno.inputmethod.labankey.Installation;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApi$User {
    private static final String UPDATE_USER_INFO_URL = StoreApi.getBaseUrl() + "update-user-info";
    private static final String UPDATE_USER_URL = UPDATE_USER_INFO_URL;

    /**
     * Posts account, name and device fields and returns the same name when error is 0. A non-zero
     * error becomes an IOException carrying the code, e.g. error 3 gives "Error when update info.
     * Error code: 3", so callers handle server and network failures the same way.
     */
    static String updateUserName(Context context, String name) throws IOException, JSONException {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", UserInfo.getInstance(context).getEmail());
        params.put("token", UserInfo.getInstance(context).getToken());
        params.put("name", name);
        params.put("device", LabanKeyUtils.getDeviceId(context));
        params.put("unique_id", Installation.getUniqueId(context));
        params.put("zid", LoggerUtils.getZid());
        final String server_data = HttpConnectionUtils.getInstance(context).postForm(UPDATE_USER_URL, params);
        final JSONObject response = new JSONObject(server_data);

        if (response.getInt("error") == 0) {
            return name;
        }
        throw new IOException("Error when update info. Error code: " + response.getInt("error"));
    }

    public static void updateUserNameAsync(Context context, String name, ResponseListener<String> listener) {
        new StoreApi$User$1(context, name).executeWithListener(listener, new Void[0]);
    }
}
