/*
 * Lazily created singleton that passes inventory IDs, either one or a list, to AdsManager's
 * trackInventory with false as the second argument, and logs any exception instead of throwing it.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;
import com.dorrivo.loader.AdsManager;

import java.util.ArrayList;

public class ZAdsTracking {

    private static final String TAG = "ZAdsTracking";
    private static ZAdsTracking mInstance;

    private ZAdsTracking() {
        // nothing
    }

    public static ZAdsTracking getInstance() {
        if (mInstance == null) {
            mInstance = new ZAdsTracking();
        }
        return mInstance;
    }

    /**
     * @param id inventory to check
     */
    public void haveAdsInventory(String id) {
        // The private method already catches and logs its own errors, so this catch only adds a
        // second layer around the call.
        try {
            checkIfHaveInventory(id);
        } catch (Exception e) {
            Dorrivo.e(TAG, "haveAdsInventory", e);
        }
    }

    /**
     * @param zone inventories to check
     */
    public void haveAdsInventory(ArrayList<String> zone) {
        try {
            checkIfHaveInventory(zone);
        } catch (Exception e) {
            Dorrivo.e(TAG, "haveAdsInventory", e);
        }
    }

    /**
     * Synchronized on the single instance, so concurrent checks run one after another; a null or
     * empty list sends nothing.
     */
    private synchronized void checkIfHaveInventory(ArrayList<String> zone) {
        if (zone != null) {
            try {
                // The try wraps the whole loop, so an exception on one ID is logged once and every
                // ID after it is skipped.
                for (String s : zone) {
                    AdsManager.getInstance().trackInventory(s, false);
                }
            } catch (Exception e) {
                Dorrivo.e(TAG, "checkIfHaveInventory", e);
            }
        }
    }

    private synchronized void checkIfHaveInventory(String zone) {
        try {
            AdsManager.getInstance().trackInventory(zone, false);
        } catch (Exception e) {
            Dorrivo.e(TAG, "checkIfHaveInventory", e);
        }
    }
}
