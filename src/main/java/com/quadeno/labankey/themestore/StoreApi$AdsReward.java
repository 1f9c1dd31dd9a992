/*
 * Talks to the store's third-party ad endpoints in two steps. fetchAdToken obtains an ad token and
 * keeps it in lastAdToken, and claimAdReward later sends that token back, so a fetch has to
 * succeed before a claim carries a token. Both calls block on the network and post the same signed
 * form: account email and token, device id, a fresh random salt, and a hash of a fixed identifier
 * plus that salt. A network failure is printed and reported rather than thrown, and only a
 * malformed reply throws JSONException.
 */
package com.quadeno.labankey.themestore;

import android.text.TextUtils;
import android.util.Pair;

import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.utils.MD5Calculator;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.user.model.UserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApi$AdsReward {
    /**
     * Written by fetchAdToken on success and read by claimAdReward, possibly from different
     * threads, hence volatile. It is null until a fetch succeeds and is left unchanged by a failed
     * fetch.
     */
    private static volatile String lastAdToken;

    static JSONObject claimAdReward() throws JSONException {
        UserInfo userInfo = UserInfo.getInstance(null);
        SecureRandom random = new SecureRandom();
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        // Each byte becomes exactly two lowercase hex digits: setting bit 8 forces a three-digit
        // string, and substring(1) drops its leading 1. For example, 0x0a gives 0x10a, then "10a",
        // then "0a", so 12 bytes make a 24-character salt.
        for (byte x : b)
            sb.append(Integer.toHexString((x & 0xff) | 0x100).substring(1));
        String salt = sb.toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("email", userInfo.getEmail());
        params.put("token", userInfo.getToken());
        params.put("device", DeviceUtils.getDeviceId(null));
        params.put("salt", salt);
        params.put("hash", MD5Calculator.digestString("YOUR_THIRD_PARTY_ID".concat(salt)));
        params.put("3rdparty_id", "YOUR_THIRD_PARTY_ID");
        params.put("ad_token", lastAdToken);

        String res = null;
        try {
            HttpConnectionUtils connectionUtils = HttpConnectionUtils.getInstance(null);
            res = connectionUtils.postForm("https://api.themestore.example/lbk/third-party-ad/claim-reward", params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
        }

        if (TextUtils.isEmpty(res)) {
            return null;
        }

        JSONObject json = new JSONObject(res);
        int error = json.getInt("error");

        // A non-zero error code yields null, the same result as an empty reply or a failed
        // request, while a reply without an error key throws JSONException instead.
        return error == 0 ? json : null;
    }

    static Pair fetchAdToken() throws JSONException {
        UserInfo userInfo = UserInfo.getInstance(null);
        SecureRandom random = new SecureRandom();
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(Integer.toHexString((x & 0xff) | 0x100).substring(1));
        String salt = sb.toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("email", userInfo.getEmail());
        params.put("token", userInfo.getToken());
        params.put("device", DeviceUtils.getDeviceId(null));
        params.put("salt", salt);
        params.put("hash", MD5Calculator.digestString("YOUR_THIRD_PARTY_ID".concat(salt)));
        params.put("3rdparty_id", "YOUR_THIRD_PARTY_ID");

        String res = null;
        try {
            HttpConnectionUtils connectionUtils = HttpConnectionUtils.getInstance(null);
            res = connectionUtils.postForm("https://api.themestore.example/lbk/third-party-ad/get-token", params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
        }

        if (TextUtils.isEmpty(res)) {
            // -10 marks an empty reply or a request that threw IOException and left res null.
            // Every failure pairs its code with an empty token string.
            return new Pair("", -10);
        }

        JSONObject json = new JSONObject(res);
        int error = json.getInt("error");
        if (error == 0) {
            String token = json.getString("ad_token");
            lastAdToken = token;
            return new Pair(token, error);
        }

        return new Pair("", error);
    }
}
