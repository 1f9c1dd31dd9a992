/* Stand-in, written for the build, for AdsManager of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrivo.Dorrivo;
import com.dorrivo.core.AdManager;
import com.dorrivo.listener.AdsLoadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the ads of a zone and counts the slots the app offered (inventory). The ad server's
 * address is not part of this project, so a request is answered from what AdManager already
 * holds: "loaded" when the zone has ads, -3 (no ad) otherwise, -5 while the SDK is not started.
 * Answers come on the main thread.
 */
public final class AdsManager {
    private static final String TAG = AdsManager.class.getSimpleName();
    private static final AdsManager INSTANCE = new AdsManager();

    private final Map<String, Integer> mInventory = new HashMap<>();

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void loadAds(Context context, final String zoneId, final AdsLoadListener listener) {
        final int result;
        if (!Dorrivo.isInitialized()) {
            result = -5;
        } else if (AdManager.getInstance().videoSuite(zoneId) != null || AdManager.getInstance().nextAdAvailable(zoneId)) {
            result = 0;
        } else {
            result = -3;
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    listener.onAdsLoadFinished();
                } else {
                    listener.onAdsLoadFailed(result);
                }
            }
        });
    }

    /** Counts one offered slot of the zone (filled or not). */
    public synchronized void trackInventory(String zoneId, boolean filled) {
        Integer count = mInventory.get(zoneId);
        mInventory.put(zoneId, count == null ? 1 : count + 1);
        Dorrivo.d(TAG, "inventory " + zoneId + " filled=" + filled);
    }

    public synchronized int getInventory(String zoneId) {
        Integer count = mInventory.get(zoneId);
        return count == null ? 0 : count;
    }
}
