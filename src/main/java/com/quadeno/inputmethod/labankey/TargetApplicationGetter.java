/*
 * Looks up a package's ApplicationInfo on a background thread and hands it to the listener on the
 * main thread. Results go into a static LRU cache of up to 64 entries keyed by package name, and
 * getCachedApplicationInfo reads that cache without starting a task.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.collection.LruCache;

public final class TargetApplicationGetter extends AsyncTask {
    private static LruCache applicationInfoCache = new LruCache(64);
    private Context context;
    private final TargetApplicationGetter$OnTargetApplicationKnownListener listener;

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.loadApplicationInfo((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.listener.onTargetApplicationKnown((ApplicationInfo)result);
    }

    public static ApplicationInfo getCachedApplicationInfo(String packageName) {
        // A null package name returns null without touching the cache.
        return packageName == null?null:(ApplicationInfo)applicationInfoCache.get(packageName);
    }

    public static void removeFromCache(String packageName) {
        applicationInfoCache.remove(packageName);
    }

    public TargetApplicationGetter(Context context, TargetApplicationGetter$OnTargetApplicationKnownListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private ApplicationInfo loadApplicationInfo(String... params) {
        PackageManager packageManager = this.context.getPackageManager();
        // The context is cleared right after its PackageManager is fetched, so the task keeps no
        // reference to it while the lookup runs.
        this.context = null;

        try {
            // Only the first parameter is used as the package name. An unknown package gives null
            // to the listener and leaves the cache unchanged.
            ApplicationInfo info = packageManager.getApplicationInfo(params[0], 0);
            applicationInfoCache.put(params[0], info);
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
