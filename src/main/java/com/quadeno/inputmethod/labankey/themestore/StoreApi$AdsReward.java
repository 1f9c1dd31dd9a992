/*
 * Requests an ad token from the store server and later claims a reward with it. Both calls build
 * the same signed form of account, device and salt fields, post it synchronously and read an
 * integer error field from the JSON reply. The Async variants wrap them in
 * StoreApi$CallBackAsyncTask subclasses, so the listener is called on the main thread. claimReward
 * sends a token such as the one fetchAdToken returns.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.labankey.Md5Utils;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApi$AdsReward {

    /**
     * Blocks on the network, so it runs inside StoreApi$AdsReward$1. The pair's second value
     * carries the outcome: -10 when no reply body arrived (including after an IOException, which
     * is only logged), the server's non-zero error with an empty token, or 0 together with the
     * token.
     */
    static Pair<String, Integer> fetchAdToken(Context context) throws JSONException {
        UserInfo info = UserInfo.getInstance(context);
        String salt = generateSalt();
        HashMap<String, String> datas = new HashMap<>();
        datas.put("email", info.getEmail());
        datas.put("token", info.getToken());
        datas.put("device", LabanKeyUtils.getDeviceId(context));
        datas.put("salt", salt);
        // The hash binds the app id to this request's fresh salt, e.g. app id X and salt 0a1b give
        // md5Hex of "X0a1b".
        datas.put("hash", Md5Utils.md5Hex(StoreApi.getAppId() + salt));
        datas.put("3rdparty_id", StoreApi.getAppId());

        String server_data = null;
        try {
            server_data = HttpConnectionUtils.getInstance(context).postForm("https://store-api.example/lbk/third-party-ad/get-token", datas);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        if (TextUtils.isEmpty(server_data))
            return new Pair<>("", -10);

        JSONObject jsonObject = new JSONObject(server_data);

        final int error = jsonObject.getInt("error");
        if (error != 0)
            return new Pair<>("", error);

        final String token = jsonObject.getString("ad_token");
        return new Pair<>(token, error);
    }

    public static void fetchAdTokenAsync(Context context, ResponseListener<Pair<String, Integer>> listener) {
        new StoreApi$AdsReward$1(context).executeWithListener(listener, new Void[0]);
    }

    /**
     * Same form as fetchAdToken plus ad_token. It returns null both when no body arrived and when
     * error is non-zero, so the two cases look the same to callers, and returns the whole reply
     * object on success.
     */
    static JSONObject claimReward(Context context, String adToken) throws JSONException {
        UserInfo info = UserInfo.getInstance(context);
        String salt = generateSalt();
        HashMap<String, String> datas = new HashMap<>();
        datas.put("email", info.getEmail());
        datas.put("token", info.getToken());
        datas.put("device", LabanKeyUtils.getDeviceId(context));
        datas.put("salt", salt);
        datas.put("hash", Md5Utils.md5Hex(StoreApi.getAppId() + salt));
        datas.put("3rdparty_id", StoreApi.getAppId());
        datas.put("ad_token", adToken);

        String server_data = null;
        try {
            server_data = HttpConnectionUtils.getInstance(context).postForm("https://store-api.example/lbk/third-party-ad/claim-reward", datas);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        if (TextUtils.isEmpty(server_data))
            return null;

        JSONObject jsonObject = new JSONObject(server_data);

        final int error = jsonObject.getInt("error");
        if (error != 0)
            return null;

        return jsonObject;
    }

    public static void claimRewardAsync(Context context, ResponseListener<JSONObject> listener, String adToken) {
        new StoreApi$AdsReward$2(context, adToken).executeWithListener(listener, new Void[0]);
    }

    /**
     * Builds 24 hex characters from 12 random bytes. OR-ing 0x100 forces three hex digits and
     * substring(1) drops the leading 1, so byte 0x0a becomes "10a" and then "0a", which keeps
     * leading zeros.
     */
    private static String generateSalt() {
        final SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
            sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        return sb.toString();
    }
}
