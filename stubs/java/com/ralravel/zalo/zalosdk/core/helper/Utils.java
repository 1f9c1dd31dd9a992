/* Stand-in, written for the build, for Utils of the Zalo SDK (com.ralravel.zalo: sign-in, device tracking):
 * the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.core.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.core.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Helpers of the Zalo SDKs: starting the tracking SDK, device facts (connection, permissions),
 * request signatures (MD5 of the path, the sorted parameters and the secret), and small UI and
 * text helpers.
 */
public final class Utils {
    private Utils() {
    }

    /** Starts the tracking SDK for the app (ZingAnalyticsManager.init). */
    public static void initZingAnalytics(Application app, String appId) {
        ZingAnalyticsManager.getInstance().init(app, appId);
    }

    public static void setSDKVersionZingAnalytics(String version) {
        ZingAnalyticsManager.getInstance().setSdkVersion(version);
    }

    /** The quality-of-service reporter is a separate module not in this project: it is only logged. */
    public static void startQOS(int logLevel, Application app, String appId, String deviceId, String sdkId, String oauthCode, String zaloId) {
        Log.i("ZaloSDK", "QOS not started (module absent) for app " + appId);
    }

    /** True on Android before 4.0, where activity callbacks must be forwarded by hand. */
    public static boolean belowSandwich() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static JSONObject mapToJSONObject(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignore) {
                // a null key is skipped
            }
        }
        return json;
    }

    /** The id of a resource of the app by name and type ("string", "id", ...); 0 if none. */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /** A phone number without its leading 0 or country code, digits only. */
    public static String getFormatStringPhoneNumber(String phoneNumber, String countryCode) {
        if (phoneNumber == null) {
            return "";
        }
        String digits = phoneNumber.replaceAll("[^0-9]", "");
        if (countryCode != null && countryCode.length() != 0 && digits.startsWith(countryCode)) {
            digits = digits.substring(countryCode.length());
        }
        while (digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        return digits;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPerMissionGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /** "wifi", "mobile", "none" or the network's type name. */
    public static String getConnectionType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return info.getTypeName();
        } catch (Exception e) {
            return "unknown";
        }
    }

    /** Android gives apps no MAC address: always the fixed "02:00:00:00:00:00". */
    public static String getMacAddress(Context context) {
        return "02:00:00:00:00:00";
    }

    /** No advertising service here: no advertising id. */
    public static String getAdvertisingId(Context context) {
        return "";
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            return "";
        }
    }

    /** MD5 of the parameters as key=value in the given order, then the secret. */
    public static String generateSignature(String[] keys, String[] values, String secret) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            data.append(keys[i]).append('=').append(values[i] == null ? "" : values[i]);
        }
        return md5(data.append(secret).toString());
    }

    /** MD5 of the host, the path, the parameters in order and the secret. */
    public static String getSignature(String url, String path, String[] keys, String[] values, String secret) {
        return generateSignature(keys, values, (url == null ? "" : url) + (path == null ? "" : path) + secret);
    }
}
