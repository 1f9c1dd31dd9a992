/*
 * Sets up the SDK when the host app starts, either as the app's own Application class through
 * onCreate or through wrap from another Application. Manifest meta-data is read into static fields
 * first, because the analytics, SDK and quality-of-service steps that follow read appID and
 * zuqEnabled. Those static fields keep their defaults for any key that is absent or cannot be
 * read.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.ralravel.zalo.zalosdk.core.helper.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;

public class ZaloSDKApplication extends Application {
    /**
     * Stays 0 until a manifest value parses as a long, and is passed as a string to analytics and
     * QOS.
     */
    protected static long appID;
    protected static String facebookAppID = "";
    private static boolean configOffSuccessDialog = false;
    private static boolean configFullScreen = true;
    private static String sender_id = "";
    /**
     * Only a "zuqEnabled" meta-data entry can turn off QOS startup.
     */
    private static boolean zuqEnabled = true;

    public static boolean isConfigOffSuccessDialog() {
        return configOffSuccessDialog;
    }

    public static boolean isConfigFullScreen() {
        return configFullScreen;
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    public void onCreate() {
        super.onCreate();
        init(this);
    }

    /**
     * Lets an app that keeps its own Application subclass run the same setup, typically from that
     * subclass's onCreate.
     */
    public static void wrap(Application app) {
        init(app);
    }

    private static void init(Application app) {
        // Points ZaloOAuth at the same singleton as ZaloSDK before the rest of setup runs.
        ZaloOAuth.Instance = ZaloSDK.Instance;
        Log.initLogger();
        // Must run before the two lines below and the zuqEnabled check, since they read the fields
        // it sets.
        loadConfiguration(app);
        Utils.initZingAnalytics(app, String.valueOf(appID));
        Utils.setSDKVersionZingAnalytics(ZaloSDK.Instance.getVersion());
        ZaloSDK.Instance.initialize(app);
        // Load the AsyncTask class early on API levels below 16
        if (Build.VERSION.SDK_INT < 16) {
            try {
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (zuqEnabled) {
            // The QOS classes may not be on the classpath; NoClassDefFoundError is caught so
            // startup only logs a warning.
            try {
                Utils.startQOS(Log.getLogLevel(), app, String.valueOf(appID), ZaloSDK.Instance.getDeviceId(), ZaloSDK.Instance.getSDKId(), ZaloSDK.Instance.getOAuthCode(), String.valueOf(ZaloSDK.Instance.getZaloId()));
            } catch (NoClassDefFoundError e) {
                Log.w("UserQOS not found.");
            }
        }
    }

    private static void loadConfiguration(Application app) {
        try {
            try {
                // 128 = PackageManager.GET_META_DATA
                Bundle bundle = app.getPackageManager().getApplicationInfo(app.getPackageName(), 128).metaData;
                // If metaData is null, the NullPointerException reaches the outer catch and every
                // field keeps its default.
                try {
                    // The value may be a String or a number. If it is missing or not a number,
                    // parseLong throws here, appID keeps its value and the keys below are still read.
                    if (bundle.containsKey("com.ralravel.zalo.zalosdk.appID")) {
                        appID = Long.parseLong(String.valueOf(bundle.get("com.ralravel.zalo.zalosdk.appID")));
                    } else {
                        appID = Long.parseLong(String.valueOf(bundle.get("appID")));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (bundle.containsKey("configOffSuccessDialog")) {
                    // A non-Boolean value throws ClassCastException, caught by the outer catch, so
                    // later keys are skipped.
                    configOffSuccessDialog = ((Boolean) bundle.get("configOffSuccessDialog")).booleanValue();
                }
                if (bundle.containsKey("configFullScreen")) {
                    configFullScreen = ((Boolean) bundle.get("configFullScreen")).booleanValue();
                }
                if (bundle.containsKey("com.facebook.sdk.ApplicationId")) {
                    facebookAppID = bundle.getString("com.facebook.sdk.ApplicationId");
                }
                if (bundle.containsKey("senderId")) {
                    sender_id = bundle.getString("senderId");
                }
                if (bundle.containsKey("zuqEnabled")) {
                    // A stored value that is not a boolean yields the default true.
                    zuqEnabled = bundle.getBoolean("zuqEnabled", true);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
