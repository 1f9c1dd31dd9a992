/* Stand-in, written for the build, for BaseAppInfoStorage of the Zalo SDK (com.ralravel.zalo: sign-in,
 * device tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.devicetrackingsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the tracking SDK keeps between runs, in the shared preferences "zdt_storage": SDK
 * version, device id, SDK id and private key, the session of the tracking server, the OAuth code
 * of the signed-in account, and whether the app ran before (install flag).
 */
public class BaseAppInfoStorage {
    public static final String DEFAULT_SDK_VERSION = "2.3.01.8";
    private static final String PREFS = "zdt_storage";
    private final SharedPreferences prefs;
    private boolean wasInstalled;

    public BaseAppInfoStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        load();
    }

    /** Reads the install flag; the first run marks the app as installed for later runs. */
    public void load() {
        wasInstalled = prefs.getBoolean("was_installed", false);
        if (!wasInstalled) {
            prefs.edit().putBoolean("was_installed", true).apply();
        }
    }

    public boolean wasInstalled() {
        return wasInstalled;
    }

    public String getSDKVersion() {
        return prefs.getString("sdk_version", DEFAULT_SDK_VERSION);
    }

    public void setSDKVersion(String version) {
        prefs.edit().putString("sdk_version", version).apply();
    }

    public String getDeviceId() {
        return prefs.getString("device_id", "");
    }

    public void setDeviceId(String deviceId) {
        prefs.edit().putString("device_id", deviceId).apply();
    }

    public String getSDKId() {
        return prefs.getString("sdk_id", "");
    }

    public String getPrivateKey() {
        return prefs.getString("private_key", "");
    }

    public void setSDKId(String sdkId, String privateKey) {
        prefs.edit().putString("sdk_id", sdkId).putString("private_key", privateKey).apply();
    }

    public String getSessionId() {
        return prefs.getString("session_id", "");
    }

    public long getExpiredTime() {
        return prefs.getLong("session_expires", 0L);
    }

    public void saveSession(String sessionId, long expiresTime) {
        prefs.edit().putString("session_id", sessionId).putLong("session_expires", expiresTime).apply();
    }

    public String getOAuthCode() {
        return prefs.getString("oauth_code", "");
    }

    public void setOAuthCode(String code) {
        prefs.edit().putString("oauth_code", code).apply();
    }
}
