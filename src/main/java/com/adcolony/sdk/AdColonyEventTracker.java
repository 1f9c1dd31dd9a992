/*
 * A static queue of tracking events shared across threads: a(JSONObject) appends events up to a
 * cap of 200, a() drains them to ADCNative.a only when l.A() is non-empty, and b() reports whether
 * any are waiting.
 */
package com.adcolony.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Queues tracking events (at most 200) until they can be sent.
 */
public class AdColonyEventTracker {
    private static final List<JSONObject> a = Collections.synchronizedList(new ArrayList<JSONObject>());

    static void a(JSONObject event)
    {
        synchronized (a) {
            // With 200 events already queued, a 201st event is dropped rather than queued.
            if (200 > a.size())
                a.add(event);
        }
    }

    static void a()
    {
        if (!l.A().equals("")) {
            // Iterating a synchronized list needs this manual lock, and holding it keeps new adds
            // out until clear runs.
            synchronized (a) {
                for (JSONObject event : a) {
                    //Pass each event to ADCNative
                    ADCNative.a(event);
                }
                a.clear();
            }
        }
    }

    static boolean b()
    {
        boolean haveEvents = false;
        synchronized (a) {
            haveEvents = (a.size() != 0);
        }
        return haveEvents;
    }
}
