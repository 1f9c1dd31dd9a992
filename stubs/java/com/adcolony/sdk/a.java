/* Stand-in, written for the build, for a of the AdColony ads SDK (com.adcolony): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * State of the SDK: the activity it was configured with, whether it is configured, and the
 * full-screen ad being shown with its view controller.
 */
final class a {
    private static final a f = new a();
    private static WeakReference<Activity> g = new WeakReference<>(null);
    private static Context h = null;
    private static boolean i = false;

    private boolean b;
    private c c;
    private AdColonyInterstitial d;

    private a() {
    }

    static a a() {
        return f;
    }

    static Activity c() {
        return g.get();
    }

    static Context d() {
        return h;
    }

    /** Whether AdColony.configure ran. */
    static boolean b() {
        return i;
    }

    static void a(Activity activity) {
        g = new WeakReference<>(activity);
        h = activity == null ? null : activity.getApplicationContext();
        i = activity != null;
    }

    /** A full-screen ad is being shown. */
    void b(boolean showing) {
        this.b = showing;
    }

    boolean e() {
        return b;
    }

    void a(c controller) {
        this.c = controller;
    }

    void a(AdColonyInterstitial interstitial) {
        this.d = interstitial;
    }

    AdColonyInterstitial f() {
        return d;
    }
}
