/*
 * Reports app-open and active events through ZingAnalyticsManager, and sends the active report at
 * most once per instance.
 */
package com.quadeno.inputmethod.labankey.analytics;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;

public class ZaloAnalytics {

    private static ZaloAnalytics instance = null;
    private Boolean activeSent = null;

    public static ZaloAnalytics getInstance() {
        // Created on the first call and reused afterwards.
        if(instance == null) {
            instance = new ZaloAnalytics();
        }
        return instance;
    }

    public static void logAppOpen() {
        ZingAnalyticsManager.getInstance().addEvent("open_app", null);
    }

    public final void reportActive() {
        // Once activeSent is true, later calls do nothing.
        if (activeSent == null || !activeSent) {
            activeSent = true;
            ZingAnalyticsManager.getInstance().addEvent("TGDD_ACTIVE_LABANKEY", null);
            ZingAnalyticsManager.getInstance().dispatchEvents();
        }
    }
}
