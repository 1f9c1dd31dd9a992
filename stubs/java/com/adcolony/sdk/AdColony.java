/* Stand-in, written for the build, for AdColony of the AdColony ads SDK (com.adcolony): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry of the AdColony SDK as the app uses it: configure with an app id and zones, a reward
 * listener, and requests of full-screen ads. Stand-in for the ad service, which no registry
 * serves: configure keeps the activity and a session, and no ad is ever filled (each request is
 * answered onRequestNotFilled on the main thread).
 */
public class AdColony {
    private static AdColonyRewardListener c = null;
    private static AdColonyAppOptions d = null;

    private AdColony() {
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || !aw.d(appId)) {
            return false;
        }
        d = options;
        a.a(activity);
        l.a(appId + ":" + System.currentTimeMillis());
        AdColonyEventTracker.a();
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        c = listener;
        return true;
    }

    public static AdColonyRewardListener getRewardListener() {
        return c;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        if (!a.b() || listener == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }

    /** Sends the events queued before the SDK was configured. */
    static void a() {
        AdColonyEventTracker.a();
    }
}
