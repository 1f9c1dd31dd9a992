package com.ralravel.zalo.devicetrackingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralravel.zalo.devicetrackingsdk.event.Event;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start path of the Zalo SDKs (LabanKeyApp.onCreate: ZaloSDKApplication.wrap, then
 * ZaloAnalytics adds "open_app"), with no tracking server: tracking starts, the device gets an id,
 * and the events are kept by the tracker (and stored by storeEvents).
 */
@RunWith(RobolectricTestRunner.class)
public class ZaloTrackingStartTest {

    /**
     * The events the tracker holds (its EventStorage, which storeEvents writes to the events
     * database of the context tracking was started with; that may be an earlier test's
     * application, since the manager is a process-wide singleton).
     */
    private static List<String> trackedActions(ZingAnalyticsManager manager) {
        List<String> actions = new ArrayList<>();
        List<Event> events = manager.eventStorage.getEvents();
        if (events != null) {
            for (Event event : events) {
                actions.add(event.getAction());
            }
        }
        return actions;
    }

    @Test
    public void appStartStartsTrackingAndKeepsEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZaloSDKApplication.wrap(app);
        ZingAnalyticsManager manager = ZingAnalyticsManager.getInstance();
        // no preload channel in the app's manifest
        assertFalse(manager.isPreload(app));

        // added before tracking has started: queued, then replayed
        manager.addEvent("open_app", null);

        long deadline = System.currentTimeMillis() + 15000;
        while (manager.getDeviceId() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        String deviceId = manager.getDeviceId();
        assertNotNull(deviceId);
        assertEquals(32, deviceId.length());
        assertEquals(deviceId, ZaloSDK.Instance.getDeviceId());

        manager.addEvent("TGDD_ACTIVE_LABANKEY", null);
        List<String> actions = new ArrayList<>();
        while (!actions.contains("TGDD_ACTIVE_LABANKEY") && System.currentTimeMillis() < deadline) {
            manager.storeEvents();
            Thread.sleep(100);
            actions = trackedActions(manager);
        }
        assertTrue(actions.toString(), actions.contains("open_app"));
        assertTrue(actions.toString(), actions.contains("TGDD_ACTIVE_LABANKEY"));
    }
}
