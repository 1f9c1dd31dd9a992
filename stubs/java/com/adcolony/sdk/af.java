/* Stand-in, written for the build, for af of the AdColony ads SDK (com.adcolony): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

import org.json.JSONObject;

/**
 * A message between the SDK and its ad module: a type, the id of the module, and JSON data.
 * Without an ad service, sending only passes it to the event log (ADCNative).
 */
class af {
    private final String a;
    private final int c;
    private final JSONObject d;

    af(String type, int moduleId, JSONObject data) {
        this.a = type;
        this.c = moduleId;
        this.d = data == null ? y.a() : data;
    }

    af(JSONObject data) {
        this("", 0, data);
    }

    /** Sends the message. */
    final void a() {
        JSONObject event = y.a();
        y.a(event, "m_type", a);
        y.a(event, "m_origin", (double) c);
        y.a(event, "m_data", d);
        ADCNative.a(event);
    }

    final JSONObject b() {
        return d;
    }

    final String c() {
        return a;
    }
}
