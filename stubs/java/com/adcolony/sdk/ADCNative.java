/* Stand-in, written for the build, for ADCNative of the AdColony ads SDK (com.adcolony): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Receiver of the SDK's events and messages. The native ad module is not part of this project:
 * what is sent is kept (the last 200) so it can be read back.
 */
final class ADCNative {
    private static final List<JSONObject> a = new ArrayList<>();

    private ADCNative() {
    }

    static synchronized void a(JSONObject event) {
        if (a.size() >= 200) {
            a.remove(0);
        }
        a.add(event);
    }

    static synchronized List<JSONObject> a() {
        return new ArrayList<>(a);
    }
}
