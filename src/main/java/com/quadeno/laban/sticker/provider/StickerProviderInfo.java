/*
 * Finds the sticker provider services that answer the bind action, keeps them in a process-wide
 * list, and manages a counted binding to each one. loadProviders queries the package manager on
 * first use and keeps a service only if its metadata declares a sticker SDK and its required host
 * SDK is no newer than the host app's own value. Each entry carries an icon and, optionally, setup
 * info read from an XML resource in the provider's package. bind counts its callers and either
 * reuses a live provider or starts a bind that completes in onServiceConnected; unbind releases
 * the service only when the count returns to zero.
 */
package com.quadeno.laban.sticker.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is its own ServiceConnection, so bindService and unbindService must be given this
 * same object.
 */
public class StickerProviderInfo implements ServiceConnection {
    public final String packageName;
    public final String className;
    public final Drawable icon;
    public final SetupInfo setupInfo;

    /**
     * Set only when bind starts a new connection; a bind that reuses the live provider leaves it
     * unchanged, so onBound from a later connect and onUnbound both go to that earlier listener.
     */
    protected OnBindListener bindListener;

    protected boolean bound = false;

    protected IStickerProvider provider = null;

    /**
     * Number of bind calls not yet matched by unbind.
     */
    int connectionCount = 0;

    protected StickerProviderInfo(String packageName, String className, Drawable icon, SetupInfo setupInfo) {
        this.packageName = packageName;
        this.className = className;
        this.icon = icon;
        this.setupInfo = setupInfo;
    }

    /**
     * Assigned only while null, so the list is built once per process and services installed later
     * are not picked up.
     */
    private static ArrayList sProviders;

    public static ArrayList loadProviders(Context ctx) {
        if (sProviders == null) {
            List<ResolveInfo> providers = ctx.getPackageManager().queryIntentServices(new Intent().setAction("com.quadeno.laban.sticker.provider.BIND").addCategory(Intent.CATEGORY_DEFAULT
            ), PackageManager.GET_META_DATA);
            sProviders = new ArrayList();
            for (ResolveInfo ri: providers) {
                ServiceInfo si = ri.serviceInfo;
                int hostSdk;
                try {
                    // Read from the host app's own metadata; with no metadata or no such key the
                    // host SDK counts as 0.
                    Bundle appMeta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
                    if (appMeta != null) {
                        hostSdk = appMeta.getInt("lbk_sticker_host_sdk");
                    } else {
                        hostSdk = 0;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    hostSdk = 0;
                }
                // Skip providers without a sticker SDK or needing a newer host SDK
                Bundle meta = si.metaData;
                // Example: with host SDK 2, a service declaring sticker_sdk 1 and
                // required_host_sdk 3 is skipped, while one requiring 2 is kept.
                if (meta == null || meta.getInt("sticker_sdk") < 1 || meta.getInt("required_host_sdk") > hostSdk) continue;
                sProviders.add(new StickerProviderInfo(si.packageName, si.name, getIcon(ctx.getPackageManager(), si), getSetupInfo(ctx, si)));
            }
        }
        // Callers get a copy, so changing the returned list leaves the cache intact.
        return new ArrayList<>(sProviders);
    }

    public static ArrayList getProviders(Context ctx) {
        return loadProviders(ctx);
    }

    private static Drawable getIcon(PackageManager pm, ServiceInfo si) {
        if (si.metaData != null) {
            // An icon resource named in the metadata is loaded from the provider's own package; if
            // it is absent or cannot be loaded, the service's own icon is used.
            int resId = si.metaData.getInt("icon", 0);
            if (resId != 0) {
                try {
                    return pm.getResourcesForApplication(si.packageName).getDrawable(resId);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return si.loadIcon(pm);
    }

    private static SetupInfo getSetupInfo(Context ctx, ServiceInfo si) {
        SetupInfo info = null;
        if (si.metaData != null) {
            // -1 marks a missing setup_activity entry, so the method returns null for it.
            int resId = si.metaData.getInt("setup_activity", -1);
            if (resId != -1) {
                try {
                    Resources res = ctx.getPackageManager().getResourcesForApplication(si.packageName);
                    Configuration config = res.getConfiguration();

                    // Gives the provider's resources the host's current locale so that strings
                    // read below come out in the host's language.
                    config.locale = ctx.getResources().getConfiguration().locale;
                    res.updateConfiguration(config, res.getDisplayMetrics());

                    XmlResourceParser parser = res.getXml(resId);
                    try {
                        while (true) {
                            int evt = parser.next();
                            if (evt == XmlPullParser.END_DOCUMENT) {
                                break;
                            }
                            // Skips every event until the first setup-info start tag; the break
                            // below means only that first tag is read.
                            if (evt != XmlPullParser.START_TAG || !TextUtils.equals("setup-info", parser.getName())) {
                                continue;
                            }
                            info = new SetupInfo();
                            String actAttr = parser.getAttributeValue(null, "activity");
                            String actionAttr = parser.getAttributeValue(null, "callToAction");
                            // An attribute written as a string reference is resolved through its
                            // resource id in the provider's resources.
                            if (actionAttr != null && actionAttr.startsWith("@string")) {
                                actionAttr = res.getString(parser.getAttributeResourceValue(null, "callToAction", 0));
                            }
                            // The activity attribute is taken as a class name inside the
                            // provider's package.
                            info.activity = new ComponentName(si.packageName, actAttr);
                            info.bannerResId = parser.getAttributeResourceValue(null, "banner", 0);
                            break;
                        }
                    } finally {
                        parser.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    public void bind(Context context, OnBindListener listener) {
        Log.e("JDOE", "BINDING REQUESTED. CURRENT CONNECTION " + connectionCount);
        // The count rises on both paths, so every bind needs a matching unbind.
        connectionCount++;
        if (bound && provider != null) {
            Log.e("JDOE", "USE BOUND SERVICE");
            // The reuse path reports the provider at once, on the caller's thread.
            listener.onBound(this, this.provider);
        } else {
            Log.e("JDOE", "BIND NEW SERVICE");
            bindListener = listener;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            // The result arrives later through onServiceConnected, which passes the provider to
            // bindListener.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbind(Context context) {
        Log.e("JDOE", "UNBINDING REQUESTED. CURRENT CONNECTION " + connectionCount);
        connectionCount--;
        // Example: two binds and one unbind leave the count at 1, so the service stays bound.
        if (connectionCount == 0) {
            Log.e("JDOE", "DO UNBIND SERVICE");
            context.unbindService(this);
            // onUnbound fires only if a connection had completed since the last release.
            if (bound) {
                bound = false;
                provider = null;
                if (bindListener != null)
                    bindListener.onUnbound();
            }
        } else {
            Log.e("JDOE", "STILL THERE IS CONNECTION");
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        IStickerProvider connected;
        if (service == null) {
            connected = null;
        } else {
            // A binder in the same process hands back its local object; otherwise a Proxy wraps it
            // so calls go across processes.
            IInterface local = service.queryLocalInterface("com.quadeno.laban.sticker.provider.IStickerProvider");
            if (local instanceof IStickerProvider) {
                connected = (IStickerProvider) local;
            } else {
                connected = new IStickerProvider.Stub.Proxy(service);
            }
        }
        provider = connected;
        bound = true;
        if (bindListener != null) bindListener.onBound(this, provider);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // bound stays true, but with provider null the next bind takes the new-connection path
        // again.
        provider = null;
    }

    /**
     * Filled by getSetupInfo: the provider's setup activity and an optional banner resource id, 0
     * meaning none.
     */
    public static class SetupInfo {
        public ComponentName activity;
        public int bannerResId;

        /** The setup banner from the provider app's resources, or its app icon without one. */
        public Drawable loadIcon(Context context) {
            PackageManager pm = context.getPackageManager();
            try {
                if (bannerResId != 0) {
                    return pm.getResourcesForApplication(activity.getPackageName()).getDrawable(bannerResId);
                }
                return pm.getApplicationIcon(activity.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
