/* Stand-in, written for the build, for BaseAppInfo of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.devicetrackingsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.ralravel.zalo.zalosdk.core.helper.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * Ids and facts of this device and app for the tracking SDK. The device id is made on the
 * device (a hash of the Android id, else a random UUID) and kept in BaseAppInfoStorage; the SDK
 * id and private key are made by generateSDKID(). prepareTrackingData() is what goes with each
 * batch of events.
 */
public class BaseAppInfo {
    private final Context context;
    private final BaseAppInfoStorage storage;
    private final String appId;
    private String deviceId;

    public BaseAppInfo(Context context, BaseAppInfoStorage storage, String appId) {
        this.context = context;
        this.storage = storage;
        this.appId = appId;
        this.deviceId = storage.getDeviceId();
        if (deviceId == null || deviceId.length() == 0) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            setDeviceId(androidId != null && androidId.length() != 0
                    ? Utils.md5(androidId + context.getPackageName()) : UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** The device id is known at once, so the listener is told before this returns. */
    public String getDeviceId(GetInfoListener listener) {
        if (listener != null) {
            listener.onGetDeviceIdComplete(deviceId);
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        storage.setDeviceId(deviceId);
    }

    /** The id for ads is the device id (there is no advertising service here). */
    public String getDeviceId4Ads() {
        return deviceId;
    }

    public String getDeviceId4Ads(GetInfoListener listener) {
        return getDeviceId(listener);
    }

    public String getSDKId() {
        return storage.getSDKId();
    }

    public String getPrivateKey() {
        return storage.getPrivateKey();
    }

    /** Makes a new SDK id and private key. */
    public void generateSDKID() {
        storage.setSDKId(UUID.randomUUID().toString(), UUID.randomUUID().toString().replace("-", ""));
    }

    /** App name. */
    public String getAn() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** App version name. */
    public String getAv() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Keeps a value the app gives for its user; the callback hears the result. */
    public void submitAppUserData(String key, String value, String category, String userId, AppUserDataCallback callback) {
        boolean ok = key != null && key.length() != 0;
        if (ok) {
            context.getSharedPreferences("zdt_user_data", Context.MODE_PRIVATE).edit()
                    .putString(category + "/" + userId + "/" + key, value).apply();
        }
        if (callback != null) {
            callback.onResult(ok);
        }
    }

    /** The ids that identify this device to the sign-in server. */
    public JSONObject prepareDeviceIdData() {
        JSONObject data = new JSONObject();
        try {
            data.put("dId", deviceId);
            data.put("sdkId", getSDKId());
            data.put("pkg", context.getPackageName());
            data.put("mod", Build.MODEL);
            data.put("osv", Build.VERSION.RELEASE);
        } catch (JSONException ignore) {
            // keys are fixed strings
        }
        return data;
    }

    public JSONObject prepareTrackingData() {
        JSONObject data = new JSONObject();
        try {
            data.put("appId", appId);
            data.put("pkg", context.getPackageName());
            data.put("dId", deviceId);
            data.put("sdkId", getSDKId());
            data.put("an", getAn());
            data.put("av", getAv());
            data.put("pl", "android");
            data.put("osv", Build.VERSION.RELEASE);
            data.put("mod", Build.MODEL);
            data.put("brd", Build.BRAND);
            data.put("conn", Utils.getConnectionType(context));
            data.put("lang", Locale.getDefault().toString());
            data.put("sdkv", storage.getSDKVersion());
        } catch (JSONException ignore) {
            // keys are fixed strings
        }
        return data;
    }

    /** Told the device id once it is known. */
    public interface GetInfoListener {
        void onGetDeviceIdComplete(String deviceId);
    }
}
