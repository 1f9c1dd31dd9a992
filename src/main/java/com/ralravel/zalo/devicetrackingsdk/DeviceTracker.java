package com.ralravel.zalo.devicetrackingsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;

import com.ralravel.zalo.zalosdk.core.helper.Utils;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects device and app details on a background HandlerThread and exchanges them with the server
 * for a session id kept in BaseAppInfoStorage.
 */
class DeviceTracker implements Handler.Callback {
    /**
     * The two message codes are 16384 and 16385.
     */
    private final static int REQUEST_SESSION_ID = 1 << 14;
    private final static int REQUEST_DEVICE_ID = REQUEST_SESSION_ID + 1;
    HandlerThread handlerThread;
    Handler handler;
    boolean requesting;
    private BaseAppInfoStorage storage;
    private Context context;
    private String firstRunTime;
    private boolean initialized;
    private String packageName;
    private String platform;
    private String osVersion;
    private String appName;
    private String appVersion;
    private String deviceId;
    private String androidId;
    private String serial;
    private String model;
    private String screenSize;
    private String macAddress;
    private String connectionType;
    private String mobileNetwork;
    private String advertisingId;
    private String installerPackage;
    private String installDate;
    private String firstInstallDate;
    private String lastUpdateDate;
    private String versionCode;
    private String wasInstalled;
    private String latitude;
    private String longitude;
    private String appPermissions;

    /**
     * This first message makes storage loading and detail collection run on the worker thread.
     * firstRunTime is fixed at construction.
     */
    DeviceTracker(final Context context, final BaseAppInfoStorage storage) {
        this.storage = storage;
        this.context = context;
        this.firstRunTime = String.valueOf(System.currentTimeMillis());

        postMessage(REQUEST_SESSION_ID);
    }

    /**
     * Returns null until initialization has run, or when the stored id is empty or its expiry has
     * passed. In those cases a new request is queued unless one is still in flight, so callers
     * should ask again later.
     */
    public final String getSessionId() {

        boolean sessionIdValid = false;
        if (initialized) {
            String fetchedSessionId = storage.getSessionId();
            long expiryTime = storage.getExpiredTime();

            if (expiryTime > System.currentTimeMillis() && !fetchedSessionId.equals(""))
                sessionIdValid = true;
        }

        if (sessionIdValid)
            return storage.getSessionId();
        else {
            // No session id yet or it has expired: request a new one
            if (initialized) {
                if (!requesting)
                    postMessage(REQUEST_DEVICE_ID);
            }
        }

        return null;
    }

    private JSONObject buildIdentityJson() {
        JSONObject identity = new JSONObject();

        try {
            identity.put("dId", deviceId);
            identity.put("aId", androidId);
            identity.put("ser", serial);
            identity.put("mod", model);
        } catch (JSONException e) {
        }

        return identity;
    }

    private JSONObject buildInfoJson() {
        JSONObject info = new JSONObject();

        try {
            // Read again here because the connection may have changed since collection.
            connectionType = Utils.getConnectionType(context);
            info.put("pkg", packageName);
            info.put("pl", platform);
            info.put("osv", osVersion);
            info.put("sdkv", ZingAnalyticsManager.getInstance().getVersion());
            info.put("an", appName);
            info.put("av", appVersion);
            info.put("dId", deviceId);
            info.put("aId", androidId);
            info.put("ser", serial);
            info.put("mod", model);
            info.put("ss", screenSize);
            info.put("mac", macAddress);
            info.put("conn", connectionType);
            info.put("mno", mobileNetwork);
            // Sends whatever id is stored now, possibly expired or empty.
            info.put("sId", storage.getSessionId());
            info.put("adId", advertisingId);
            info.put("ins_pkg", installerPackage);
            // org.json drops a key put with a null value, so "ref" and any null field never appear
            // in the output.
            info.put("ref", null);
            info.put("ins_dte", installDate);
            info.put("fst_ins_dte", firstInstallDate);
            info.put("lst_ins_dte", lastUpdateDate);
            info.put("fst_run_dte", firstRunTime);
            info.put("ts", String.valueOf(new Date().getTime()));
            info.put("brd", Build.BRAND);
            info.put("dev", Build.DEVICE);
            info.put("prd", Build.PRODUCT);
            info.put("adk_ver", Build.VERSION.SDK_INT);
            info.put("mnft", Build.MANUFACTURER);
            info.put("dev_type", Build.TYPE);
            info.put("avc", versionCode);
            info.put("was_ins", wasInstalled);
            info.put("lang", Locale.getDefault().toString());
            info.put("tz", TimeZone.getDefault().getDisplayName(Locale.getDefault()));
            info.put("lat", latitude);
            info.put("lng", longitude);
            info.put("dpi", context.getResources().getDisplayMetrics().density);
            info.put("ap", appPermissions);
        } catch (JSONException e) {
        }

        return info;
    }

    /**
     * Synchronized so concurrent callers share one thread. The handler is cleared after every
     * device-id request, so the next message starts a new thread and quits any leftover one.
     */
    private synchronized void postMessage(int type) {
        if (handler == null) {
            if (handlerThread != null && handlerThread.isAlive()) {
                handlerThread.quit();
            }

            handlerThread = new HandlerThread("zdt-" + "device-tracker", Thread.NORM_PRIORITY);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), this);
        }

        Message msg = new Message();
        msg.what = type;

        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case REQUEST_SESSION_ID:
                // BaseAppInfoStorage must load before details are collected, since wasInstalled reads it. It
                // must also load before initialized is set, so getSessionId sees stored values.
                // The getSessionId call then starts a request if no valid id is stored.
                storage.load();
                collectDeviceInfo();
                initialized = true;
                getSessionId();
                break;
            case REQUEST_DEVICE_ID:
                // Set on the worker thread and cleared only by the main-thread cleanup below.
                // Until then getSessionId posts no new request.
                requesting = true;
                try {
                    String pl = Constants.PLATFORM;
                    String device = buildIdentityJson().toString();
                    String data = buildInfoJson().toString();
                    Date ts = new Date();
                    String sdkId = "";

                    String[] paramKeys = new String[]{"pl", "device", "data", "ts", "sdkId"};
                    String[] paramVals = new String[]{pl, device.toString(), data.toString(), ts.getTime() + "", sdkId};

                    // Signed over the same keys and values, in the same order, as the parameters
                    // sent below, apart from sig itself. ts must be the same value in both.
                    String sig = Utils.generateSignature(paramKeys, paramVals, "YOUR_SIGNATURE_KEY");

                    HttpClientRequest req = new HttpClientRequest(HttpClientRequest.Type.POST, Constants.ENDPOINT_HOST + "id/mobile/android");
                    req.addParam("pl", pl);
                    req.addParam("device", device.toString());
                    req.addParam("data", data.toString());
                    req.addParam("ts", ts.getTime() + "");
                    req.addParam("sig", sig);
                    req.addParam("sdkId", sdkId);

                    JSONObject res = req.getResponseJson();

                    // On a missing response, a non-zero error or any exception, the stored session
                    // stays unchanged.
                    if(res != null) {
                        int error = res.getInt("error");
                        if(error == 0) {
                            JSONObject data1 = res.getJSONObject("data");
                            String fetchedSessionId = data1.optString("deviceId");
                            // The server's expiredTime is a duration added to now, so 3600000
                            // gives now plus 3600000.
                            long expiresTime = data1.optLong("expiredTime") + System.currentTimeMillis();
                            storage.saveSession(fetchedSessionId, expiresTime);
                        }
                    }
                } catch (Exception e) {
                }
                // Teardown runs on the main thread after the request, so every device-id request
                // ends its worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        requesting = false;

                        if (handlerThread != null && handlerThread.isAlive()) {
                            handlerThread.quit();
                        }

                        handler = null;
                        handlerThread = null;
                    }
                });
                break;
            default:
                // Unknown codes are left unhandled.
                return false;
        }

        return true;
    }

    /**
     * Any exception ends collection early and leaves the remaining fields null.
     */
    private void collectDeviceInfo() {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            this.packageName = packageName;
            this.platform = "android";
            this.osVersion = Build.VERSION.RELEASE;
            // The label is URL-encoded as UTF-8, so spaces become "+".
            this.appName = URLEncoder.encode(String.valueOf(applicationInfo.loadLabel(packageManager)), "UTF-8");
            this.appVersion = packageInfo.versionName;

            // Without READ_PHONE_STATE both values are the string "unknown".
            if (Utils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                this.deviceId = telephonyManager.getDeviceId();
                this.mobileNetwork = telephonyManager.getSimOperator();
            } else {
                this.deviceId = "unknown";
                this.mobileNetwork = "unknown";
            }

            this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // serial stays null below API 9.
            if (Build.VERSION.SDK_INT >= 9)
                this.serial = Build.SERIAL;

            this.model = Build.MODEL;

            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Gives for example "1080x1920". Below API 13 the older width and height calls are
            // used.
            if (Build.VERSION.SDK_INT >= 13) {
                Point size = new Point();
                display.getSize(size);
                this.screenSize = size.x + "x" + size.y;
            } else {
                this.screenSize = display.getWidth() + "x" + display.getHeight();
            }

            this.macAddress = Utils.getMacAddress(context);
            this.connectionType = Utils.getConnectionType(context);

            this.advertisingId = Utils.getAdvertisingId(context);

            this.installerPackage = packageManager.getInstallerPackageName(context.getPackageName());
            this.installDate = String.valueOf(packageInfo.firstInstallTime);
            // Both install dates come from firstInstallTime, in milliseconds since the epoch.
            this.firstInstallDate = String.valueOf(packageInfo.firstInstallTime);
            this.lastUpdateDate = String.valueOf(packageInfo.lastUpdateTime);
            this.versionCode = String.valueOf(packageInfo.versionCode);
            this.wasInstalled = String.valueOf(storage.wasInstalled());

            this.appPermissions = "";
            PackageInfo permission = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Each requested permission is followed by ";", e.g.
            // "android.permission.INTERNET;android.permission.CAMERA;".
            for (int i = 0; i < permission.requestedPermissions.length; i++) {
                this.appPermissions += permission.requestedPermissions[i] + ";";

                // Location is read only when the app requests fine or coarse location, and only
                // the network provider's last known fix is used. A null fix or a failure leaves
                // latitude and longitude unset.
                if (permission.requestedPermissions[i].equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION") || permission.requestedPermissions[i].equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")) {
                    try {
                        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        if (locationManager != null) {
                            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                this.latitude = String.valueOf(location.getLatitude());
                                this.longitude = String.valueOf(location.getLongitude());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
