/*
 * Sends usage events through ZingAnalyticsManager: logOpenApp only queues an open-app event, while
 * sendActiveEvent sends an active event at most once per ZaloAnalytics instance and dispatches the
 * queue at once.
 */
package com.quadeno.labankey.report;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;

public class ZaloAnalytics {
    private Boolean activeEventSent = null;
    private static ZaloAnalytics instance;

    public static ZaloAnalytics getInstance() {
        if (instance == null) {
            instance = new ZaloAnalytics();
        }
        return instance;
    }

    public static void logOpenApp() {
        ZingAnalyticsManager.getInstance().addEvent("open_app", null);
    }

    /**
     * The flag lives only in memory, so a new process sends the event again; null and false both
     * mean it has not been sent yet.
     */
    public final void sendActiveEvent() {
        if (activeEventSent != null && activeEventSent) {
            return;
        }
        activeEventSent = true;
        ZingAnalyticsManager.getInstance().addEvent("TGDD_ACTIVE_LABANKEY", null);
        ZingAnalyticsManager.getInstance().dispatchEvents();
    }
}
