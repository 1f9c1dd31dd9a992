/*
 * Holds one interstitial ad's zone id, ad id, listener and per-ad state, which package callers set
 * through the short-named setters. show() returns false once k (set by e(), which destroy calls)
 * or m (set by a(boolean)) is true. Otherwise d() registers the controller b and this ad on a.a()
 * and starts AdColonyInterstitialActivity from the Activity that a.c() returns. The string getters
 * f() and g() return "" rather than null before their setters have run.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AdColonyInterstitial
{
    private String j;
    private AdColonyInterstitialListener a_3;
    private boolean k;
    private String f;
    private AdColonyAdOptions c;
    private c b;
    private g d;
    private boolean m;
    private String h;
    private String g;
    private int i;
    private int e;
    private boolean l;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener, String adId)
    {
        this.a_3 = listener;
        this.j = adId;
        this.f = zoneId;
    }

    public final AdColonyInterstitialListener a()
    {
        return a_3;
    }

    public final void b()
    {
        a_3 = null;
    }

    public final String c()
    {
        return j;
    }

    /** Shows the ad full screen; false when it can't (expired, shown, or no activity). */
    public boolean show()
    {
        // This is the same check as isExpired, so an expired ad never launches.
        if (k || m) {
            return false;
        }
        return d();
    }

    /** An ad expires when it was shown or its time ran out. */
    public boolean isExpired()
    {
        return k || m;
    }

    // Clears the listener so that a() returns null afterward, then marks the ad expired; it always
    // returns true.
    public boolean destroy()
    {
        a_3 = null;
        e();
        return true;
    }

    final boolean d()
    {
        Activity current = a.c();
        // With no activity, or when a.b() is false, it returns false before anything is registered
        // or started.
        if (current == null || !a.b())
            return false;
        a.a().b(true);
        a.a().a(b);
        a.a().a(this);
        new aa$a().a("Launching fullscreen Activity via AdColonyInterstitial's launch ").a("method.").a(aa.b);
        current.startActivity(new Intent(current, AdColonyInterstitialActivity.class));
        l = true;

        return true;
    }

    final void a(JSONObject metadata)
    {
        // Empty metadata leaves d as it was, so k() stays false if no non-empty metadata ever
        // arrived.
        if (metadata.length() > 0)
            d = new g(metadata);
    }

    final void a(c controller)
    {
        this.b = controller;
    }

    final void e()
    {
        k = true;
    }

    final void a(AdColonyAdOptions options)
    {
        this.c = options;
    }

    final void a(int orientation)
    {
        this.i = orientation;
    }

    final void b(int id)
    {
        this.e = id;
    }

    final String f()
    {
        return (g == null) ? "" : g;
    }

    final void a(String url)
    {
        g = url;
    }

    final String g()
    {
        return (h == null) ? "" : h;
    }

    final void b(String adMarkup)
    {
        this.h = adMarkup;
    }

    final c h()
    {
        return b;
    }

    final int i()
    {
        return e;
    }

    final String j()
    {
        return f;
    }

    final void a(boolean shown)
    {
        this.m = shown;
    }

    final boolean k()
    {
        return d != null;
    }

    final g l()
    {
        return d;
    }

    final boolean m()
    {
        return m;
    }
}
