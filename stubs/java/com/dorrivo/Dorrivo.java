/* Stand-in, written for the build, for Dorrivo of the Dorrivo ads SDK (com.dorrivo): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.dorrivo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.dorrivo.core.AdDataFactory;
import com.dorrivo.core.ImpressionTracker;
import com.dorrivo.util.ReflectionUtils;

/**
 * Entry of the ad SDK: initSdk keeps the application context that every ad view and partner
 * uses (SharedContext) and starts the tracker; the rest is logging and feature checks.
 * d() and p() log only in debuggable builds, e() always.
 */
public final class Dorrivo {
    private static final String TAG = "Dorrivo";

    /** The application context, set by initSdk. */
    public static Context SharedContext = null;

    private static boolean sInitialized = false;

    private Dorrivo() {
    }

    public static synchronized void initSdk(Context context) {
        if (context == null) {
            return;
        }
        SharedContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!sInitialized) {
            ImpressionTracker.init();
            AdDataFactory.initialize();
            sInitialized = true;
        }
        d(TAG, "initSdk");
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isDebuggable() {
        return SharedContext != null
                && (SharedContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the partner network's SDK is on the class path. */
    public static boolean isSupport(String partner) {
        if (partner == null) {
            return false;
        }
        switch (partner) {
            case "dorrivo":
                return true;
            case "facebook":
                return ReflectionUtils.isClassAvailable("com.facebook.ads.AudienceNetworkAds");
            case "admob":
            case "dfp":
            case "google":
                return ReflectionUtils.isClassAvailable("com.google.android.gms.ads.MobileAds");
            case "inmobi":
                return ReflectionUtils.isClassAvailable("com.inmobi.sdk.InMobiSdk");
            case "adcolony":
                return ReflectionUtils.isClassAvailable("com.adcolony.sdk.AdColony");
            case "criteo":
                return ReflectionUtils.isClassAvailable("com.criteo.Criteo");
            case "ima":
                return ReflectionUtils.isClassAvailable("com.google.ads.interactivemedia.v3.api.ImaSdkFactory");
            default:
                return false;
        }
    }

    public static void d(String tag, String message) {
        if (isDebuggable()) {
            Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Exception e) {
        if (isDebuggable()) {
            Log.d(tag, message, e);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }

    /** Prints a message that matters while testing ads. */
    public static void p(String tag, String message) {
        if (isDebuggable()) {
            Log.i(tag, message);
        }
    }
}
